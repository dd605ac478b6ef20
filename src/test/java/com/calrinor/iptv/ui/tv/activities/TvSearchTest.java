package com.calrinor.iptv.ui.tv.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.leanback.widget.ObjectAdapter;

import com.iptvsharp.app.R;

import app.model.PlaylistChannel;
import app.search.TvSearchFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** TV search: ActivityTvSearch.startSearch opens the search screen, which finds a channel by name. */
@RunWith(RobolectricTestRunner.class)
public class TvSearchTest {

    @Before
    public void setUp() {
        TvTesting.startWorkManager();
    }

    @Test
    public void searchFindsAChannelByName() {
        TvTesting.addPlaylist("Kids", "News", "Kika");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityTvSearch.startSearch(caller, "kik", 2);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityTvSearch search = TvTesting.startUndrawn(ActivityTvSearch.class, started);
        TvSearchFragment fragment = (TvSearchFragment) search.getSupportFragmentManager().findFragmentById(R.id.container);

        TvTesting.waitFor(() -> fragment.channelsRow != null);
        ObjectAdapter found = fragment.channelsRow.getAdapter();
        assertTrue(found.size() > 0);
        for (int i = 0; i < found.size(); i++) {
            assertEquals("Kika", ((PlaylistChannel) found.get(i)).channelInfo.title);
        }
    }
}
