package com.calrinor.iptv.cast;

import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity;

/**
 * Full-screen controls of the cast session, opened from the cast notification and named by both
 * CastOptionsProviders.
 */
public class ExpandedControlsActivity extends ExpandedControllerActivity {
}
