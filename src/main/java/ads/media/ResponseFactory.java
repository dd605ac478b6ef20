/*
 * Chooses between two zzfhr types from an integer tag and configures the zzfht case from a
 * request. createFeatureHandler returns a zzfht only when zzfie.zza() is true, the switch maps the
 * tag to a flag, and that zzbeb flag reads true; every other path yields a zzfis. createConfigured
 * builds through it and applies setup calls only to a zzfht.
 */
package ads.media;

import android.content.Context;

import com.google.android.gms.ads.internal.client.zzm;
import com.google.android.gms.ads.nonagon.signalgeneration.zzaa;
import com.google.android.gms.internal.ads.zzbeb;
import com.google.android.gms.internal.ads.zzfhr;
import com.google.android.gms.internal.ads.zzfht;
import com.google.android.gms.internal.ads.zzfia;
import com.google.android.gms.internal.ads.zzfie;
import com.google.android.gms.internal.ads.zzfis;

public abstract class ResponseFactory {
    public static zzfhr createFeatureHandler(final Context context, int tagForChildDirectedTreatment) {
        boolean flag;
        if (zzfie.zza()) {
            // Flag selection is keyed on the value offset by two
            switch (tagForChildDirectedTreatment - 2) {
                // Example: a tag of 4 gives 2 here and reads zzbeb.zzc, 7 gives 5 and reads
                // zzbeb.zzb, 22 or 23 read zzbeb.zze, and 112 reads zzbeb.zzf.
                case 2:
                case 3:
                case 6:
                case 7:
                case 8:
                    flag = (Boolean)zzbeb.zzc.zze();
                    break;
                case 4:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                    flag = (Boolean)zzbeb.zzd.zze();
                    break;
                case 5:
                    flag = (Boolean)zzbeb.zzb.zze();
                    break;
                case 20:
                case 21:
                    flag = (Boolean)zzbeb.zze.zze();
                    break;
                case 110:
                    flag = (Boolean)zzbeb.zzf.zze();
                    break;
                default:
                    // Unlisted tags, such as 1 (giving -1), return a zzfis at once without reading
                    // any flag.
                    return new zzfis();
            }
            if (flag) {
                return new zzfht(context, tagForChildDirectedTreatment);
            }
        }
        return new zzfis();
    }

    public static zzfhr createConfigured(final Context context, int tagForChildDirectedTreatment, final int n, final zzm request) {
        final zzfhr featureHandler = createFeatureHandler(context, tagForChildDirectedTreatment);
        // Only a zzfht is configured; a zzfis is returned as built, so request is never read and
        // may be null on that path.
        if (featureHandler instanceof zzfht) {
            featureHandler.zza();
            featureHandler.zzp(n);
            featureHandler.zzf(zzaa.zzd(request.zzm));
            final String requestString = request.zzp_2;
            if (zzfia.zza(requestString)) {
                featureHandler.zze(requestString);
            }
        }
        return featureHandler;
    }
}
