/*
 * Twenty-one static callbacks and setters, each taking a zzay first and then event values such as
 * zzba, zzaz, zzat, ints or booleans. Every body is empty, so no state is kept or changed and no
 * argument is read. Any call order, repetition or omission therefore has the same effect as no
 * call. Since nothing is dereferenced, null arguments pass without error.
 */
package ads.media;

import com.google.android.gms.internal.ads.zzaj;
import com.google.android.gms.internal.ads.zzam;
import com.google.android.gms.internal.ads.zzat;
import com.google.android.gms.internal.ads.zzau;
import com.google.android.gms.internal.ads.zzaw;
import com.google.android.gms.internal.ads.zzax;
import com.google.android.gms.internal.ads.zzay;
import com.google.android.gms.internal.ads.zzaz;
import com.google.android.gms.internal.ads.zzba;
import com.google.android.gms.internal.ads.zzbe;
import com.google.android.gms.internal.ads.zzbm;
import com.google.android.gms.internal.ads.zzbu;

public abstract class AudioRenderer {
    public static void onLoadingChanged(zzay render, zzba isLoading, zzax readingPeriod) {}

    public static void onPlaybackState(zzay render, boolean state, int arg2) {}

    public static void onPlayWhenReady(zzay render, boolean state, int arg2) {}

    public static void onPositionDiscontinuity(zzay render, zzaz arg1, zzaz oldPosition, int arg3) {}

    public static void onSeekTimeline(zzay render, zzat oldTimeline) {}

    /**
     * No speed is stored, so nothing in this class can report the value passed here later.
     */
    public static void setSpeed(zzay render, float arg1) {}

    public static void setAudioMode(zzay render, int arg1) {}

    public static void setLooping(zzay render, boolean arg1) {}

    public static void setPlaying(zzay render, boolean arg1) {}

    public static void setVolumeIndex(zzay render, int arg1) {}

    public static void setMuted(zzay render, boolean arg1) {}

    public static void onRepeatMode(zzay render, int arg1) {}

    public static void onTimeline(zzay render, zzat arg1) {}

    public static void onFormatRead(zzay render, zzam arg1) {}

    public static void onPlayerError(zzay render, zzbm arg1) {}

    public static void onMetadata(zzay render, zzaw arg1) {}

    public static void onTrackSelect(zzay render, zzau arg1) {}

    /**
     * The zzbe argument and loadingState are both dropped, so no frame or state is recorded.
     */
    public static void onRenderFrame(zzay render, zzbe arg1, int loadingState) {}

    public static void onDecoderInit(zzay render, zzaj arg1, int readingPeriod) {}

    public static void onSizeChanged(zzay render, int arg1, int arg2) {}

    public static void onVideoSize(zzay render, zzbu trackGroups) {}
}
