/*
 * Supplies the Cast framework's options: the default media receiver, plus a media notification and
 * an expanded controller that both open ExpandedControlsActivity. The notification offers four
 * actions and uses a 30-second skip step.
 */
package com.calrinor.iptv;

import android.content.Context;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.NotificationOptions;
import com.calrinor.iptv.cast.ExpandedControlsActivity;

import java.util.Arrays;
import java.util.List;

public class CastOptionsProvider implements OptionsProvider {
    @Override
    public CastOptions getCastOptions(Context context) {

        List<String> buttonActions = Arrays.asList(
                "com.google.android.gms.cast.framework.action.REWIND",
                "com.google.android.gms.cast.framework.action.TOGGLE_PLAYBACK",
                "com.google.android.gms.cast.framework.action.FORWARD",
                "com.google.android.gms.cast.framework.action.STOP_CASTING");

        // These are indices into buttonActions; the two actions they pick are the ones shown in
        // the notification's compact view.
        int[] compatButtonActionsIndices = new int[]{1,3 /*toggle, stop*/};

        NotificationOptions notificationOptions =
                new NotificationOptions.Builder()
                        .setActions(buttonActions, compatButtonActionsIndices)
                        .setTargetActivityClassName(ExpandedControlsActivity.class.getName())
                        .setSkipStepMs(30 * 1000)
                        .build();

        CastMediaOptions mediaOptions =
                new CastMediaOptions.Builder()
                        .setNotificationOptions(notificationOptions)
                        .setExpandedControllerActivityClassName(ExpandedControlsActivity.class.getName())
                        .build();


        return new CastOptions.Builder()
                .setReceiverApplicationId(com.google.android.gms.cast.CastMediaControlIntent.DEFAULT_MEDIA_RECEIVER_APPLICATION_ID)
                .setCastMediaOptions(mediaOptions)
                .build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        // Returning null registers no additional session providers.
        return null;
    }
}
