/*
 * Adapters for a zzdoq chain: attachSource forwards its zzfaf to zzc and attachTarget forwards its
 * zzezj to zzb. Each returns the receiving chain itself as a zzcuy so calls can be chained, while
 * getPayload returns zza_3's result.
 */
package ads.media;

import com.google.android.gms.internal.ads.zzcuy;
import com.google.android.gms.internal.ads.zzdoq;
import com.google.android.gms.internal.ads.zzezj;
import com.google.android.gms.internal.ads.zzfaf;

public abstract class ChainAdapterThree {
    public static zzcuy attachSource(zzdoq chain, zzfaf source) {
        chain.zzc(source);
        return chain;
    }

    public static Object getPayload(zzdoq chain) {
        return chain.zza_3();
    }

    public static zzcuy attachTarget(zzdoq chain, zzezj target) {
        chain.zzb(target);
        return chain;
    }
}
