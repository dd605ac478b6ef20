/*
 * Gathers the provider URIs for home-screen channels and their preview programs, and the call that
 * asks the system to show a channel. Channel and program addresses come straight from TvContract.
 */
package app.tvhome;

import android.content.Context;
import android.media.tv.TvContract;
import android.net.Uri;
import android.os.Build;

/**
 * Addresses of the Android TV home-screen provider (channels and their preview programs), over
 * the framework's TvContract. Preview programs exist from Android 8 (API 26); their address is
 * spelled out here so that older systems get a provider error (caught by the callers), not a
 * missing class.
 */
public final class HomeContract {

    public static final class Channels {
        public static final Uri CONTENT_URI = TvContract.Channels.CONTENT_URI;
    }

    public static final class PreviewPrograms {
        public static final Uri CONTENT_URI = new Uri.Builder().scheme("content").authority(TvContract.AUTHORITY).appendPath("preview_program").build();
    }

    /** The programs of a channel. */
    public static Uri buildChannelProgramsUri(long channelId) {
        return TvContract.buildProgramsUriForChannel(channelId);
    }

    /** The preview programs of a channel (what a preview channel shows). */
    public static Uri buildChannelPreviewUri(long channelId) {
        // For channel 7 this adds the PARAM_CHANNEL query parameter with the value "7" to the
        // shared preview_program address. The path itself stays the same for every channel.
        return PreviewPrograms.CONTENT_URI.buildUpon().appendQueryParameter(TvContract.PARAM_CHANNEL, String.valueOf(channelId)).build();
    }

    /** Asks the system to show the channel on the home screen (Android 8 and later). */
    public static void requestChannelBrowsable(Context context, long channelId) {
        // Below API 26 the call is skipped without an error, so the caller cannot tell that
        // nothing was requested.
        if (Build.VERSION.SDK_INT >= 26) TvContract.requestChannelBrowsable(context, channelId);
    }
}
