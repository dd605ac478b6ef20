package ads.media;

import com.google.android.gms.internal.ads.zzacf;

public abstract class SeekHelper {
    /**
     * The body is empty, so the seek map passed in is discarded.
     */
    public static void setSeekMap(zzacf seekMap) {
    }
}
