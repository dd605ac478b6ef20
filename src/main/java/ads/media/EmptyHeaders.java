/*
 * getEmptyHeaders never reads its source and returns Collections.emptyMap(), an immutable empty
 * map, so callers cannot add entries to it.
 */
package ads.media;

import com.google.android.gms.internal.ads.zzga;

import java.util.Collections;
import java.util.Map;

public abstract class EmptyHeaders {
    public static Map getEmptyHeaders(zzga source) {
            return Collections.emptyMap();
        }
}
