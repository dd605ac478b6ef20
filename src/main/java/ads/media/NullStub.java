/*
 * unsupported ignores its argument and always throws NullPointerException through throw null, so
 * it never returns an int.
 */
package ads.media;

import com.google.android.gms.internal.ads.zzeup;

public abstract class NullStub {
    public static int unsupported(zzeup argument) {
            throw null;
        }
}
