/*
 * consume has an empty body, so the source and result given to it are discarded.
 */
package ads.media;

import com.google.android.gms.internal.ads.zzeun;

public abstract class ObjectSink {
    public static void consume(zzeun source, Object result) {}
}
