/*
 * getItem passes the index unchanged to the identifier's zze_3 and returns its result; no bounds
 * check happens here.
 */
package ads.media;

import com.google.android.gms.internal.ads.zzhij;
import com.google.android.gms.internal.ads.zzhit;

public abstract class ItemAccessor {
    public static zzhit getItem(zzhij identifier, int index) {
        return identifier.zze_3(index);
    }
}
