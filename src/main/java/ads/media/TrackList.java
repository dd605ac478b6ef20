package ads.media;

import com.google.android.gms.internal.ads.zzacu;
import com.google.android.gms.internal.ads.zzgjz;

import java.util.List;

/**
 * asTrack returns its argument, and emptyList ignores its argument entirely.
 */
public abstract class TrackList {
    public static zzacu asTrack(zzacu extractor) {
        return extractor;
    }

    public static List emptyList(zzacu extractor) {
        return zzgjz.zzi();
    }
}
