/*
 * getItem forwards the index as given to the identifier's zze_3 and returns what it yields; this
 * method checks no range.
 */
package ads.media;

import com.google.android.gms.internal.ads.zzhio;
import com.google.android.gms.internal.ads.zzhit;

public abstract class ItemAccessorC {
    public static zzhit getItem(zzhio identifier, int index) {
        return identifier.zze_3(index);
    }
}
