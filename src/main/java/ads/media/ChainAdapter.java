/*
 * Adapters for a zzcnx chain: attachSource hands its zzfaf to zzc and attachTarget hands its zzezj
 * to zzb. Each returns the same chain object typed as zzcuy, so calls can be chained, and
 * getPayload returns whatever zza_3 yields.
 */
package ads.media;

import com.google.android.gms.internal.ads.zzcnx;
import com.google.android.gms.internal.ads.zzcuy;
import com.google.android.gms.internal.ads.zzezj;
import com.google.android.gms.internal.ads.zzfaf;

public abstract class ChainAdapter {
    public static zzcuy attachSource(zzcnx chain, zzfaf source) {
        chain.zzc(source);
        return chain;
    }

    public static Object getPayload(zzcnx chain) {
        return chain.zza_3();
    }

    public static zzcuy attachTarget(zzcnx chain, zzezj target) {
        chain.zzb(target);
        return chain;
    }
}
