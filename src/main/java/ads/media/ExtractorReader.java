/*
 * Two wrappers around a zzaeb output: readSample forwards to zzv and writeSample to zzw, each
 * adding a fixed trailing 0 argument. Any Throwable from zzv leaves readSample unchanged through
 * rethrow.
 */
package ads.media;

import com.google.android.gms.internal.ads.zzaeb;
import com.google.android.gms.internal.ads.zzef;
import com.google.android.gms.internal.ads.zzi;

public abstract class ExtractorReader {
    public static int readSample(zzaeb output, zzi dataSource, int length, boolean allowEndOfInput) {
        try {
            return output.zzv(dataSource, length, allowEndOfInput, 0);
        } catch (Throwable error) {
            // rethrow never returns; the throw keyword only marks this path as ending, and the
            // original Throwable, checked or not, reaches the caller unwrapped.
            throw rethrow(error);
        }
    }

    public static void writeSample(zzaeb output, zzef buffer, int length) {
        output.zzw(buffer, length, 0);
    }

    /**
     * The cast to T is unchecked and T is inferred as RuntimeException at the call site, so
     * checked exceptions pass without a throws clause or wrapping.
     */
    private static <T extends Throwable>RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
