package ads.media;

import android.net.Uri;

import com.google.android.gms.internal.ads.zzacu;
import com.google.android.gms.internal.ads.zzada;

import java.util.Map;

public abstract class TrackSource {
    public static zzacu[] fetchTracks(zzada source, Uri uri, Map headers) {
        // The uri and headers are unused; only source decides which tracks are returned.
        return source.zza();
    }
}
