/*
 * Ten static callbacks keyed on a zzabm source, every one with an empty body. Messages, request
 * details, load events, byte counts, formats, sample times, seeks and exceptions passed in are all
 * discarded. No argument is read, so nulls are accepted and no call order is required.
 */
package ads.media;

import com.google.android.gms.internal.ads.zzabm;
import com.google.android.gms.internal.ads.zzbu;
import com.google.android.gms.internal.ads.zzhr;
import com.google.android.gms.internal.ads.zzhs;
import com.google.android.gms.internal.ads.zzu;

public abstract class ExtractorEvents {
    public static void onMessage(zzabm source, String message) {}
    public static void onRequestSent(zzabm source, String uri, long start, long length) {}
    public static void onLoadStarted(zzabm source, zzu dataSpec, zzhs loadEvent) {}
    public static void onBytesRead(zzabm source, int type, long bytes) {}
    public static void onLoadCompleted(zzabm source, zzhr loadEvent) {}
    public static void onLoadCanceled(zzabm source, zzhr loadEvent) {}
    public static void onFormatChanged(zzabm source, zzbu format) {}
    public static void onSampleTime(zzabm source, Object arg1, long arg2) {}
    public static void onSeek(zzabm source, long arg1, int arg2) {}
    /**
     * The exception is neither logged nor rethrown, so failures routed here do not surface.
     */
    public static void onException(zzabm source, Exception exception) {}
}
