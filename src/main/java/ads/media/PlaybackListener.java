/*
 * Thirteen static load and playback callbacks, each taking a zzmg source first and, in twelve of
 * them, a zzme second. All bodies are empty, so every argument is discarded and no state builds up
 * between calls. Nothing is read, so nulls are accepted and calls may arrive in any order or not
 * at all.
 */
package ads.media;

import com.google.android.gms.internal.ads.zzat;
import com.google.android.gms.internal.ads.zzaz;
import com.google.android.gms.internal.ads.zzba;
import com.google.android.gms.internal.ads.zzbu;
import com.google.android.gms.internal.ads.zzhr;
import com.google.android.gms.internal.ads.zzhs;
import com.google.android.gms.internal.ads.zzme;
import com.google.android.gms.internal.ads.zzmf;
import com.google.android.gms.internal.ads.zzmg;
import com.google.android.gms.internal.ads.zzu;
import com.google.android.gms.internal.ads.zzug;
import com.google.android.gms.internal.ads.zzul;

import java.io.IOException;

/** No-op media load callbacks. */
public abstract class PlaybackListener {
    public static void onLoadStart(zzmg source, zzme dataSpec, int reason, long length) {}
    public static void onLoadProgress(zzmg source, zzme dataSpec, int bytes, long elapsedMs, long loadBytes) {}
    /**
     * The IOException and cancelled flag are dropped; the error is neither rethrown nor logged, so
     * load failures reported here go no further.
     */
    public static void onLoadError(zzmg source, zzme dataSpec, zzug chunk, zzul loadEvent, IOException error, boolean cancelled) {}
    public static void onLoadEnd(zzmg source, zzme dataSpec, zzat timeline) {}
    public static void onLoadBegin(zzmg source, zzme dataSpec, zzu dataSource, zzhs loadEvent) {}
    public static void onLoadCancel(zzmg source, zzme dataSpec, zzu dataSource, zzhs loadEvent) {}
    public static void onUpstreamDiscard(zzmg source, zzme dataSpec, zzhr loadEvent) {}
    public static void onDownstreamFormat(zzmg source, zzme dataSpec, int baseUrl) {}
    public static void onUpstreamEnd(zzmg source, zzme dataSpec, zzul baseUrl) {}
    public static void onReadingStarted(zzmg source, zzme dataSpec, Object group, long track) {}
    public static void onFormatSet(zzmg source, zzme dataSpec, zzbu baseUrl) {}
    /**
     * Unlike the others, the second parameter here is a zzba rather than a zzme; it is ignored all
     * the same.
     */
    public static void onMediaChunk(zzmg source, zzba dataSpec, zzmf baseUrl) {}
    public static void onPositionSet(zzmg source, zzme dataSpec, zzaz baseUrl, zzaz newPosition, int reason) {}
}
