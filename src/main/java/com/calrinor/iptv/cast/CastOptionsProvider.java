/*
 * Supplies the Google Cast framework's options: a media notification with four controls, expanded
 * controls shown in ExpandedControlsActivity, and the receiver application ID. getCastOptions
 * builds the notification options, wraps them in media options, then wraps those in the final
 * CastOptions.
 */
package com.calrinor.iptv.cast;

import android.content.Context;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.MediaIntentReceiver;
import com.google.android.gms.cast.framework.media.NotificationOptions;

import java.util.Arrays;
import java.util.List;

public class CastOptionsProvider implements OptionsProvider {

    @Override
    public CastOptions getCastOptions(Context context) {
        // Indices 1 and 3 in the compact-view array pick ACTION_TOGGLE_PLAYBACK and
        // ACTION_STOP_CASTING from the four-action list. setSkipStepMs(30000) sets a 30-second
        // skip step, and tapping the notification opens ExpandedControlsActivity.
        NotificationOptions notificationOptions = new NotificationOptions.Builder()
                .setActions(Arrays.asList(MediaIntentReceiver.ACTION_SKIP_PREV,
                        MediaIntentReceiver.ACTION_TOGGLE_PLAYBACK,
                        MediaIntentReceiver.ACTION_SKIP_NEXT,
                        MediaIntentReceiver.ACTION_STOP_CASTING), new int[]{1, 3}) // actions shown in compact view
                .setTargetActivityClassName(ExpandedControlsActivity.class.getName())
                .setSkipStepMs(30000)
                .build();

        CastMediaOptions mediaOptions = new CastMediaOptions.Builder()
                .setNotificationOptions(notificationOptions)
                .setExpandedControllerActivityClassName(ExpandedControlsActivity.class.getName())
                .build();

        return new CastOptions.Builder()
                .setReceiverApplicationId("YOUR_RECEIVER_APP_ID_1")
                // the later call overrides the earlier one
                .setReceiverApplicationId("YOUR_RECEIVER_APP_ID_2")
                .setCastMediaOptions(mediaOptions)
                .build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        // Null registers no session providers beyond the framework's own.
        return null;
    }
}
