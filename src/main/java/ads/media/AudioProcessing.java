/*
 * Three static helpers act on a zzcf processor: rejectFlush always throws IllegalStateException,
 * flushOutput calls the processor's zzh and never reads the output argument, and limitOffset
 * returns its long argument unchanged.
 */
package ads.media;

import com.google.android.gms.internal.ads.zzcd;
import com.google.android.gms.internal.ads.zzcf;

/** Audio processor output and flush helpers. */
public abstract class AudioProcessing {
    public static void rejectFlush(zzcf processor) {
        throw new IllegalStateException("AudioProcessor must implement at least one #flush() overload.");
    }

    public static void flushOutput(zzcf processor, zzcd output) {
        processor.zzh();
    }

    public static long limitOffset(zzcf processor, long ignore) {
        return ignore;
    }
}
