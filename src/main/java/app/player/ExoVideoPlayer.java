package app.player;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.media3.common.C;
import androidx.media3.common.PlaybackException;
import androidx.media3.datasource.super__2;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.OooO0O0_2;
import androidx.media3.ui.PlayerView;

import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

import o0000O00.o0000Ooo_2;
import o0000O00.o000OOo_2;
import o0000O00.o00Ooo_2;
import o0000O00.o00oO0o_2;

import o0000OOo.o000oOoO_2;
import o0000OOo.o00O0O_2;

import o0000oO0.oO00000;

import o000O0.OooOo_2;

import o000Ooo.o0000_2;
import o000Ooo.o000O0Oo_2;

import app.player2.PlaybackCallback;
import app.player2.PlayState;
import app.player2.BasePlayer;
import app.player2.ScaleMode;
import app.media.datasource.MediaDataSources;
import app.media.datasource.PlaylistRetryPolicy;

/**
 * Adapts ExoPlayer to BasePlayer. The player is built lazily by initializePlayer and dropped by
 * release. Its state and error callbacks arrive through the OooO0O0_2 interface registered in
 * initializePlayer.
 */
public class ExoVideoPlayer extends BasePlayer implements o000OOo_2.OooO0O0_2 {

    /**
     * One process-wide cookie store shared by every instance. Its policy is set once in the static
     * block, so it keeps only cookies from the server that was originally contacted.
     */
    public static final CookieManager cookieManager = new CookieManager();

    public static String newline = "\n";
    public static String separator = ": ";

    public Integer audioTrackIndex;
    public Integer videoTrackIndex;
    public Integer textTrackIndex;
    public int errorRetryCount = 0;

    public ExoPlayer player;
    public o0000_2 trackSelector;
    public super__2.super__3 dataSourceFactory;
    public OooO0O0_2 mediaSourceFactory;
    public oO00000 adsLoader;
    public PlayerView playerView;

    static {
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    public ExoVideoPlayer(Context context) {
        super(context);

        // The identity check stops later instances from reinstalling the same handler. Any other
        // default handler set earlier is replaced.
        if (CookieHandler.getDefault() != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }

        adsLoader = new oO00000.u2bb_2(context).ʻ(
            new AdErrorEvent.AdErrorListener(){
                @Override
                public void onAdError(AdErrorEvent error) {
                    // Ad errors are ignored
                }
        }).OooO00o(
            new AdEvent.AdEventListener(){
                @Override
                public void onAdEvent(AdEvent event) {
                    if (event.getType() == AdEvent.AdEventType.STARTED) {
                        // An ad reaching STARTED is reported as playback start, so the listener
                        // sees the ad begin the same way content begins.
                        controlListener.onPlaybackStart();
                    }
                }
        }).super__5();
    }

    private void release(){
        if (player != null){
            // The view is detached before release so it no longer points at a released player.
            playerView.setPlayer(null);
            player.release();
            player = null;
            // The track selector belongs to one player; initializePlayer builds a fresh one.
            trackSelector = null;
        }
    }

    @Override
    public String getName() {
        return "Exoplayer";
    }

    @Override
    public long getDuration() {
        if (hasValidDuration()) {
            return player.getDuration();
        }

        // Returns -1 when there is no player, the item is dynamic or the duration is unset.
        return -1;
    }

    @Override
    public long getCurrentPosition() {
        if (player != null){
            return player.getCurrentPosition();
        }

        return -1;
    }

    @Override
    public void showAudioTrackSelection(Activity activity) {
        showTrackSelectionDialog(activity, audioTrackIndex);
    }

    @Override
    public void showVideoTrackSelection(Activity activity) {
        showTrackSelectionDialog(activity, videoTrackIndex);
    }

    @Override
    public void showTextTrackSelection(Activity activity) {
        showTrackSelectionDialog(activity, textTrackIndex);
    }

    @Override
    public void OoooOOO(boolean playWhenReady, int playbackState) {
        // Once in error, every later state callback is ignored, so an idle or ready event cannot
        // hide the error.
        if (playbackSnapshot.getState() == PlayState.error) {
            return;
        }
        switch (playbackState) {
            // 1 to 4 are ExoPlayer's idle, buffering, ready and ended states.
            case 1:
                setState(PlayState.idle);
                break;

            case 2:
                setState(PlayState.loading);
                break;

            case 3:
                updateTrackIndexes();
                setState(playWhenReady ? PlayState.play : PlayState.pause);
                long duration = getDuration();
                long position = playbackSnapshot.getPosition();
                // Prepared is set once, and only when the saved position is before the end. With
                // an unknown duration of -1, a position of 0 or more never passes, so prepared
                // stays false. With a duration of 60000 and a position of 0, it is set.
                if (!playbackSnapshot.isPrepared() && (position < duration)){
                    playbackSnapshot.setPrepared(true);
                }
                break;

            case 4:
                player.stop();
                player.OooOOO0();
                PlaybackCallback callback = controlListener;
                if (callback != null){
                    callback.onPlaybackEnd();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void OoooooO(PlaybackException err) {
        int code = err.OooOO0O;
        // Only these two codes re-prepare the player. Each new occurrence re-prepares again with
        // no limit, and every other code ends in the error state.
        if (code != 1002 && code != 2008){
            setState(PlayState.error);
        }
        else{
            // These error codes are retried by preparing the player again
            if (player.Oooooo0()) {
                player.OooOo00();
            }
            player.ʻ();
        }
    }

    /**
     * Calling this again while a player exists does nothing. It needs controlListener and context
     * to be set.
     */
    public void initializePlayer(){
        if (player != null) {
            return;
        }

        int decoder = controlListener.preferExtensionRenderers() ? 2 : 1;

        o00O0O_2 playerAttrs = new o00O0O_2(context.getApplicationContext())
            .OooOOO0(decoder);

        trackSelector = new o0000_2(context);

        // Track parameters are rebuilt only when url or title is set. When both are set, title is
        // applied after url.
        if (url != null || title != null){
            o0000Ooo_2.OooO00o_2 trackSelectorParameters = trackSelector.OooO00o()
                .super__5();
            if (url != null){
                trackSelectorParameters.Oooo0o(url);
            }
            if (title != null){
                trackSelectorParameters.Oooo0o(title);
            }
            trackSelector.OooOO0O(trackSelectorParameters.OooOooo());
        }

        // The data source carries the current userAgent, which is why setUserAgent rebuilds the
        // player when the agent changes.
        dataSourceFactory = MediaDataSources.getCacheDataSourceFactory(context, userAgent);
        OooOo_2 extractorsFactory = new OooOo_2()
            .OooOO0o(true)
            .OooOOOo(89)
            .OooOOO0(23)
            .OooOOo0(0)
            .OooOO0O(1);
        mediaSourceFactory = new OooO0O0_2(dataSourceFactory, extractorsFactory)
            .OooOOo0(
                new androidx.media3.exoplayer.source.ads.super__2.u2bb_2() {
                    @Override
                    public androidx.media3.exoplayer.source.ads.super__2 super__5(o00oO0o_2.u2bb_2 adsConfiguration) {
                        // Every ad configuration gets the same adsLoader created in the
                        // constructor.
                        return adsLoader;
                    }
                })
            .OooOOOo(playerView)
            .OooO0O0(new PlaylistRetryPolicy());

        player =
            new ExoPlayer.u2bb_2(context, playerAttrs)
                .OooOOOO(mediaSourceFactory)
                .OooOOO(MediaDataSources.createLoadControl(context, getQuality()))
                .OooOOOo(trackSelector)
                .OooOOo0(true)
                .OooOOo(false)
                .OooO0o();

        player.Oooo(this);
        player.OooOoo0(true);

        // A view attached after this call is not bound to the player, so attachPlayerView must
        // come first.
        if (playerView != null) {
            playerView.setPlayer(player);
        }

        // The shared adsLoader is rebound each time the player is rebuilt.
        adsLoader.OooOO0O(player);
    }

    public void destroy(){
        release();
    }

    /**
     * A view that is not a PlayerView is ignored. The built-in controller is hidden.
     */
    public void attachPlayerView(View playerView){
        if (playerView instanceof PlayerView) {
            this.playerView = (PlayerView) playerView;
            this.playerView.setUseController(false);
        }
    }

    public void showTrackSelectionDialog(Activity activity, Integer trackIndex){
        // Returns quietly when the track type is absent or before the player is built.
        if (trackIndex == null || trackSelector == null){
            return;
        }

        o000O0Oo_2.super__2 mappedTrackInfo = trackSelector.OooOOO0();
        if (mappedTrackInfo == null){
            return;
        }

        int trackType = mappedTrackInfo.OooO0Oo(trackIndex);

        String title = context.getString(StringIds.defaultLabel);

        switch (trackType) {
            case C.TRACK_TYPE_AUDIO:
                title = context.getString(StringIds.audioLabel);
                break;

            case C.TRACK_TYPE_VIDEO:
                title = context.getString(StringIds.videoLabel);
                break;

            case C.TRACK_TYPE_TEXT:
                title = context.getString(StringIds.textLabel);
                break;

            default:
                break;
        }

        // Video tracks can always be disabled. Audio tracks can be disabled only when video
        // support reports level 0.
        boolean mapDisabled = ((trackType == C.TRACK_TYPE_VIDEO) || ((trackType == C.TRACK_TYPE_AUDIO) && (mappedTrackInfo.OooO0oO(C.TRACK_TYPE_VIDEO) == 0)));
        androidx.media3.ui.OooO0o_2 dialog = new androidx.media3.ui.OooO0o_2(
            activity,
            title,
            player,
            trackType
        );

        dialog.OooO0oO(true)
            .OooO0o(mapDisabled)
            .OooO0oo(ThemeIds.themeAlt)
            .OooO00o()
            .show();
    }

    @Override
    public void stop(){
        super.stop();
        if (player != null) {
            player.stop();
        }
    }

    public String getDebugInfo(){
        if (player == null) {
            // Returns this fixed text until a player exists.
            return "unknow";
        }

        StringBuilder builder = new StringBuilder();

        if (playbackSnapshot.getUri() != null){
            builder.append(context.getString(StringIds.urlLabel))
                .append(separator)
                .append(playbackSnapshot.getUri().toString())
                .append(newline)
                .append(newline);
        }

        o00Ooo_2 videoFormat = player.Oooo00o();
        o000oOoO_2 videoCounters = player.OooOooO();

        if (videoFormat != null && videoCounters != null){
            builder.append(context.getString(StringIds.videoSection).toUpperCase())
                .append(separator)
                .append(newline);

            // Frame rate and bitrate lines are left out when their values are not positive.
            if (videoFormat.OooOo > 0){
                builder.append(context.getString(StringIds.frameRate))
                    .append(separator)
                    .append(videoFormat.OooOo)
                    .append(newline);
            }

            builder.append(context.getString(StringIds.mimeLabel))
                .append(separator)
                .append(videoFormat.OooOOO0)
                .append(newline)

                // Video resolution
                .append(context.getString(StringIds.resolutionLabel))
                .append(separator)
                .append(videoFormat.OooOo00)
                .append("x")
                .append(videoFormat.OooOo0)
                .append(newline);

            if (videoFormat.OooO0oo > 0) {
                builder
                    .append(context.getString(StringIds.bitrateLabel))
                    .append(separator)
                    .append(videoFormat.OooO0oo)
                    .append("bit/sec");
            }
        }

        o00Ooo_2 audioFormat = player.Oooo000();
        if (audioFormat != null){
            // The leading blank lines separate the audio section, because the video section ends
            // without a newline.
            builder
                .append(newline)
                .append(newline)
                .append(context.getString(StringIds.audioSection).toUpperCase())
                .append(separator)
                .append(newline)

                // Audio mimeType
                .append(context.getString(StringIds.mimeLabel))
                .append(separator)
                .append(audioFormat.OooOOO0)
                .append(newline)

                // Audio sample rate
                .append(context.getString(StringIds.sampleRateLabel))
                .append(separator)
                .append(audioFormat.Oooo000)
                .append("hz")
                .append(newline)
                .append(context.getString(StringIds.channelsLabel))
                .append(separator)
                .append(audioFormat.OooOooo);
        }

        return builder.toString();
    }

    public void loadUri(Uri uri, String type){
        playbackSnapshot.setUri(uri);
        // The stored uri is passed on, so the player and the snapshot hold the same value. The
        // state moves to prepare only after preparing has been requested.
        setMediaUri(playbackSnapshot.getUri(), type);

        setState(PlayState.prepare);
    }

    /**
     * Needs an existing player. With a null or empty mime type, the type is left for the player to
     * infer.
     */
    public void setMediaUri(Uri uri, String mimeType){
        o00oO0o_2 mediaItem;

        if (!TextUtils.isEmpty(mimeType)){
            mediaItem = new o00oO0o_2.OooO00o_2().OooO(uri).OooO0O0(mimeType).super__5();
        }
        else{
            mediaItem = new o00oO0o_2.OooO00o_2().OooO(uri).super__5();
        }

        player.Oooo0o0(mediaItem);
        player.ʻ();
    }

    public void setUserAgent(String userAgent){
        // The agents are compared before the field is overwritten. The player is released only on
        // a change; otherwise initializePlayer keeps the existing player.
        boolean sameUserAgent = objectsEqual(userAgent, this.userAgent);
        this.userAgent = userAgent;

        if (!sameUserAgent) {
            release();
        }

        initializePlayer();
    }

    public void clearTrackIndexes() {
        audioTrackIndex = null;
        videoTrackIndex = null;
        textTrackIndex = null;
    }

    /**
     * Indexes are cleared and rebuilt on every ready state. When several renderers share a type,
     * the last one wins.
     */
    public final void updateTrackIndexes() {
        clearTrackIndexes();

        o000O0Oo_2.super__2 mappedTrackInfo = trackSelector.OooOOO0();
        if (mappedTrackInfo == null) {
            return;
        }

        for (int trackIndex = 0; trackIndex < mappedTrackInfo.OooO0O0(); trackIndex++) {
            // Renderer entries reporting 0 are skipped.
            if (mappedTrackInfo.OooO0o0(trackIndex).super__5 == 0) {
                continue;
            }

            switch (player.OooooO0(trackIndex)) {
                case C.TRACK_TYPE_AUDIO:
                    audioTrackIndex = hasTracksOfType(mappedTrackInfo, C.TRACK_TYPE_AUDIO) ? trackIndex : null;
                    break;

                case C.TRACK_TYPE_VIDEO:
                    videoTrackIndex = hasTracksOfType(mappedTrackInfo, C.TRACK_TYPE_VIDEO) ? trackIndex : null;
                    break;

                case C.TRACK_TYPE_TEXT:
                    textTrackIndex = hasTracksOfType(mappedTrackInfo, C.TRACK_TYPE_TEXT) ? trackIndex : null;
                    break;

                default:
                    break;
            }
        }
    }

    public boolean hasTracksOfType(o000O0Oo_2.super__2 mappedTrackInfo, int trackType) {
        // Support levels 0 and 1 mean no playable track of this type
        int supportType = mappedTrackInfo.OooO0oO(trackType);
        return (supportType != 1) && (supportType != 0);
    }

    @Override
    public void onReset(){
        super.onReset();
        PlayState playbackState = getPlaybackSnapshot().getState();
        // A paused player just resumes. Otherwise the saved uri is reloaded without a mime type.
        if (playbackState == PlayState.pause && player != null){
            player.OooOoo0(true);
        }
        else{
            setMediaUri(playbackSnapshot.getUri(), null);
        }
    }

    @Override
    public void onProgress(long time) {
        super.onProgress(time);

        if (player == null){
            return;
        }

        // Seeks within window 0 to the given time.
        player.OooO(0, time);
    }

    public boolean isPlaying()  {
        return (player != null) ? player.OooO0o0() : false;
    }

    @Override
    public boolean canSeek(){
        return true;
    }

    @Override
    public boolean hasValidDuration() {
        if (player == null) {
            return false;
        }

        return !player.OoooO0() && (player.getDuration() != C.TIME_UNSET);
    }

    @Override
    public boolean hasVideoTracks() {
        return videoTrackIndex != null;
    }

    @Override
    public boolean hasAudioTracks() {
        return audioTrackIndex != null;
    }

    @Override
    public boolean hasTextTracks() {
        return textTrackIndex != null;
    }

    @Override
    public void pause() {
        super.pause();
        if (player != null) {
            player.OooOoo0(false);
        }
    }

    @Override
    public void setScaleMode(ScaleMode scaleMode){
        super.setScaleMode(scaleMode);
        // The resize mode is the scale mode's index. This needs an attached playerView.
        playerView.setResizeMode(scaleMode.getIndex());
    }
}
