/*
 * Four static methods taking a zzabo extractor, each with an empty body, so attach, flush, reset
 * and release change no state and can be called in any order or repeatedly.
 */
package ads.media;

import com.google.android.gms.internal.ads.zzabo;
import com.google.android.gms.internal.ads.zzbu;

public abstract class ExtractorControl {
    public static void attach(zzabo extractor, zzbu format) {}
    public static void flush(zzabo extractor) {}
    public static void reset(zzabo extractor) {}
    public static void release(zzabo extractor) {}
}
