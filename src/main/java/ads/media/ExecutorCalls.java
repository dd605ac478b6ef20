/*
 * Forwards each submission to one zzgpd method unchanged: Runnables go to zza, Callables to zzc,
 * and a Runnable with a result object to zzb, with the executor's Future returned as is.
 */
package ads.media;

import com.google.android.gms.internal.ads.zzgpd;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public abstract class ExecutorCalls {
    public static Future submitRunnable(zzgpd executor, Runnable arg) {
        return executor.zza(arg);
    }

    public static Future submitCallable(zzgpd executor, Callable arg) {
        return executor.zzc(arg);
    }

    public static Future submitWithResult(zzgpd executor, Runnable arg1, Object arg2) {
        return executor.zzb(arg1, arg2);
    }
}
