/*
 * writeFormat has an empty body, so the format never reaches the output and nothing is checked.
 */
package ads.media;

import com.google.android.gms.internal.ads.zzal;
import com.google.android.gms.internal.ads.zzan;

public abstract class FormatWriter {
    public static void writeFormat(zzan output, zzal format) {}
}
