/*
 * Saves a channel's logo in the TV provider by streaming the bitmap as PNG to the logo URI built
 * from the channel id.
 */
package app.tvhome;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.tv.TvContract;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Stores the logo of a home-screen channel in the TV provider.
 */
public final class ChannelLogo {

    /** Writes the bitmap as PNG to the channel's logo address. */
    public static void store(Context context, long channelId, Bitmap logo) throws IOException {
        // try-with-resources closes the provider stream even when compress throws. An IOException
        // from opening or closing the stream goes to the caller.
        try (OutputStream out = context.getContentResolver().openOutputStream(TvContract.buildChannelLogoUri(channelId))) {
            // PNG is lossless, so the quality value 100 has no effect.
            logo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
