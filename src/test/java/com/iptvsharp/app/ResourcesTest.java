package com.iptvsharp.app;

import static org.junit.Assert.assertEquals;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resources that aapt merged reach the app under Robolectric, the app's and the libraries'. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void appAndLibraryResourcesLoad() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        assertEquals("IPTV", context.getString(R.string.app_name));
        assertEquals(context.getResources().getResourceEntryName(androidx.appcompat.R.attr.colorPrimary), "colorPrimary");
    }
}
