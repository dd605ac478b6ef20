/*
 * getItem hands the index straight to the identifier's zze_3 and returns that result, with no
 * bounds check in this method.
 */
package ads.media;

import com.google.android.gms.internal.ads.zzhik;
import com.google.android.gms.internal.ads.zzhit;

public abstract class ItemAccessorB {
    public static zzhit getItem(zzhik identifier, int index) {
        return identifier.zze_3(index);
    }
}
