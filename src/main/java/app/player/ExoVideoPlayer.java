/*
 * Wraps a media3 ExoPlayer behind the BasePlayer interface and turns the player's callbacks into
 * PlayState changes on the shared playbackSnapshot. initializePlayer builds the player from a
 * track selector, a caching data source, tuned extractors and one IMA ads loader. loadUri or
 * setMediaUri then hands it a MediaItem and prepares it, and when the player reaches READY the
 * indexes of its audio, video and text renderers are recorded for the track dialogs.
 * attachPlayerView has to run before initializePlayer, because only initializePlayer gives the
 * view its player and uses it for ads, and initializePlayer has to run before setMediaUri, which
 * uses the player without a null check. release drops the player, and setUserAgent or onReset
 * build it again.
 */
package app.player;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.datasource.DataSource;
import androidx.media3.exoplayer.DecoderCounters;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.ima.ImaAdsLoader;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.source.ads.AdsLoader;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.trackselection.MappingTrackSelector;
import androidx.media3.extractor.DefaultExtractorsFactory;
import androidx.media3.extractor.ts.AdtsExtractor;
import androidx.media3.extractor.ts.TsExtractor;
import androidx.media3.ui.PlayerView;
import androidx.media3.ui.TrackSelectionDialogBuilder;

import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

import app.player2.PlayState;
import app.player2.BasePlayer;
import app.player2.ScaleMode;
import app.media.datasource.MediaDataSources;
import app.media.datasource.PlaylistRetryPolicy;

/**
 * Adapts ExoPlayer to BasePlayer. The player is built lazily by initializePlayer and dropped by
 * release. Its state and error callbacks arrive through the Player.Listener interface registered in
 * initializePlayer.
 */
public class ExoVideoPlayer extends BasePlayer implements Player.Listener {

    /**
     * Shared by every instance and made the process-wide default CookieHandler, so cookies set by
     * a stream's server are kept across players and reloads.
     */
    public static final CookieManager cookieManager = new CookieManager();

    /**
     * Used by getDebugInfo to build "label: value" lines; they are public static and not final, so
     * changing them changes the text of every instance.
     */
    public static String newline = "\n";
    public static String separator = ": ";

    /**
     * These are renderer indexes, not track indexes, and updateTrackIndexes fills them on each
     * READY; null means there is no renderer of that type with playable tracks, which makes the
     * matching canSelect method false and turns its dialog into a no-op.
     */
    public Integer audioTrackIndex;
    public Integer videoTrackIndex;
    public Integer textTrackIndex;
    public int errorRetryCount = 0;

    /**
     * player and trackSelector are set together by initializePlayer and cleared together by
     * release.
     */
    public ExoPlayer player;
    public DefaultTrackSelector trackSelector;
    public DataSource.Factory dataSourceFactory;
    public DefaultMediaSourceFactory mediaSourceFactory;
    /**
     * Built once in the constructor and kept through release; initializePlayer binds it to each
     * new player.
     */
    public ImaAdsLoader adsLoader;
    public PlayerView playerView;

    static {
        // ACCEPT_ORIGINAL_SERVER stores only cookies whose domain matches the host that sent them.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    public ExoVideoPlayer(Context context) {
        super(context);

        // The identity check leaves the default alone when an earlier instance has already
        // installed the same manager.
        if (CookieHandler.getDefault() != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }

        adsLoader = new ImaAdsLoader.Builder(context).setAdErrorListener(
            new AdErrorEvent.AdErrorListener(){
                @Override
                public void onAdError(AdErrorEvent error) {
                    // Ad errors are ignored
                }
        }).setAdEventListener(
            new AdEvent.AdEventListener(){
                // An ad reaching STARTED is reported as playback start, so the state listener
                // hears of playback while the ad runs, before the stream itself starts.
                @Override
                public void onAdEvent(AdEvent event) {
                    if (event.getType() == AdEvent.AdEventType.STARTED) {
                        stateListener.onPlaybackStart();
                    }
                }
        }).build();
    }

    /**
     * The view is detached first so it does not keep a released player. Setting player to null
     * lets initializePlayer build a new one, and setting trackSelector to null makes
     * showTrackSelectionDialog return early. The ads loader and the factories are kept.
     */
    private void release(){
        if (player != null){
            if (playerView != null) {
                playerView.setPlayer(null);
            }
            player.release();
            player = null;
            trackSelector = null;
        }
    }

    public String getName() {
        return "Exoplayer";
    }

    @Override
    public long getDuration() {
        // Returns -1 instead of C.TIME_UNSET when there is no player, the item is dynamic or its
        // length is unknown.
        if (hasValidDuration()) {
            return player.getDuration();
        }

        return -1;
    }

    @Override
    public long getCurrentPosition() {
        if (player != null){
            return player.getCurrentPosition();
        }

        return -1;
    }

    /**
     * Each of these three opens the dialog for the renderer index found at the last READY and does
     * nothing while that index is null.
     */
    public void showAudioTrackSelection(Activity activity) {
        showTrackSelectionDialog(activity, audioTrackIndex);
    }

    public void showVideoTrackSelection(Activity activity) {
        showTrackSelectionDialog(activity, videoTrackIndex);
    }

    public void showTextTrackSelection(Activity activity) {
        showTrackSelectionDialog(activity, textTrackIndex);
    }

    /**
     * Maps ExoPlayer states to PlayState. Once the snapshot is in error, later callbacks are
     * ignored, so the idle state that follows a failure cannot overwrite the error.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (playbackSnapshot.getState() == PlayState.error) {
            return;
        }
        switch (playbackState) {
            case Player.STATE_IDLE:
                setState(PlayState.idle);
                break;

            case Player.STATE_BUFFERING:
                setState(PlayState.loading);
                break;

            case Player.STATE_READY:
                // Track indexes are rebuilt on every READY because the renderers' track groups are
                // only known after preparing.
                updateTrackIndexes();
                setState(playWhenReady ? PlayState.play : PlayState.pause);
                long duration = getDuration();
                long position = playbackSnapshot.getPosition();
                // Prepared is set once, and only when the saved position lies before the duration.
                // For a live item getDuration returns -1, so position 0 < -1 is false and prepared
                // stays false.
                if (!playbackSnapshot.isPrepared() && (position < duration)){
                    playbackSnapshot.setPrepared(true);
                }
                break;

            case Player.STATE_ENDED:
                // Stopping and clearing the items leaves the player built but empty, so onReset's
                // reload branch sets the uri again from the snapshot.
                player.stop();
                player.clearMediaItems();
                if (stateListener != null){
                    stateListener.onPlaybackEnd();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Any other error code switches to error. Behind-live-window and read-position-out-of-range
     * are instead re-prepared, and a live item first seeks to its default position so playback
     * does not resume at a position that has left the window.
     */
    @Override
    public void onPlayerError(PlaybackException err) {
        int code = err.errorCode;
        if (code != PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW && code != PlaybackException.ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE){
            setState(PlayState.error);
        }
        else{
            // These error codes are retried by preparing the player again
            if (player.isCurrentMediaItemLive()) {
                player.seekToDefaultPosition();
            }
            player.prepare();
        }
    }

    /**
     * Calling this again while a player exists does nothing. It needs stateListener and context
     * to be set.
     */
    public void initializePlayer(){
        if (player != null) {
            return;
        }

        // PREFER puts extension decoders ahead of the platform decoders, while ON uses them only
        // when no platform decoder fits.
        int extensionRendererMode = stateListener.preferSoftwareDecoders() ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON;

        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(context.getApplicationContext())
            .setExtensionRendererMode(extensionRendererMode);

        // A fresh selector is built with each player, so the preferred languages are read only
        // here and a change takes effect on the next rebuild.
        trackSelector = new DefaultTrackSelector(context);

        // Track parameters are rebuilt only when a preferred audio or subtitle language is set.
        if (preferredAudioLanguage != null || preferredTextLanguage != null){
            TrackSelectionParameters.Builder trackSelectorParameters = trackSelector.getParameters()
                .buildUpon();
            if (preferredAudioLanguage != null){
                trackSelectorParameters.setPreferredAudioLanguage(preferredAudioLanguage);
            }
            if (preferredTextLanguage != null){
                trackSelectorParameters.setPreferredTextLanguage(preferredTextLanguage);
            }
            trackSelector.setParameters(trackSelectorParameters.build());
        }

        // userAgent is read only at build time, which is why setUserAgent rebuilds the player when
        // it changes. Constant-bitrate seeking lets streams without a seek index be seeked by
        // estimating byte offsets from their bitrate.
        dataSourceFactory = MediaDataSources.getCacheDataSourceFactory(context, userAgent);
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory()
            .setConstantBitrateSeekingEnabled(true)
            .setTsExtractorFlags(89)
            .setFragmentedMp4ExtractorFlags(23)
            .setTsExtractorMode(TsExtractor.MODE_MULTI_PMT)
            .setAdtsExtractorFlags(AdtsExtractor.FLAG_ENABLE_CONSTANT_BITRATE_SEEKING);
        // Every ads configuration gets the same adsLoader. The view given here is whatever
        // attachPlayerView stored before this call, and null if nothing was attached. Load errors
        // are handled by PlaylistRetryPolicy.
        mediaSourceFactory = new DefaultMediaSourceFactory(dataSourceFactory, extractorsFactory)
            .setAdsLoaderProvider(
                new AdsLoader.Provider() {
                    @Override
                    public AdsLoader getAdsLoader(MediaItem.AdsConfiguration adsConfiguration) {
                        return adsLoader;
                    }
                })
            .setAdViewProvider(playerView)
            .setLoadErrorHandlingPolicy(new PlaylistRetryPolicy());

        // The load control is sized from getQuality at build time. Because of
        // setHandleAudioBecomingNoisy, playback pauses when audio output becomes noisy, for
        // example when headphones are unplugged.
        player =
            new ExoPlayer.Builder(context, renderersFactory)
                .setMediaSourceFactory(mediaSourceFactory)
                .setLoadControl(MediaDataSources.createLoadControl(context, getQuality()))
                .setTrackSelector(trackSelector)
                .setHandleAudioBecomingNoisy(true)
                .setPauseAtEndOfMediaItems(false)
                .build();

        // Registering this makes the state and error callbacks above fire. With playWhenReady set,
        // playback starts as soon as prepare finishes, with no separate play call.
        player.addListener(this);
        player.setPlayWhenReady(true);

        if (playerView != null) {
            playerView.setPlayer(player);
        }

        // The loader has to be bound to each new player, since the previous one was released.
        adsLoader.setPlayer(player);
    }

    public void destroy(){
        release();
    }

    /**
     * Views other than PlayerView are ignored. The built-in controller is turned off, and the
     * player is not set here; initializePlayer does that.
     */
    public void attachPlayerView(View playerView){
        if (playerView instanceof PlayerView) {
            this.playerView = (PlayerView) playerView;
            this.playerView.setUseController(false);
        }
    }

    /**
     * trackIndex is a renderer index. The method returns without a dialog before the first READY,
     * after release, or while no mapped track info exists.
     */
    public void showTrackSelectionDialog(Activity activity, Integer trackIndex){
        if (trackIndex == null || trackSelector == null){
            return;
        }

        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null){
            return;
        }

        int trackType = mappedTrackInfo.getRendererType(trackIndex);

        // Renderers that are not audio, video or text keep the default title.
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

        // The disable option is offered for video always, and for audio only when the media has no
        // video tracks. For example, the audio dialog of a movie has no disable entry, but that of
        // an audio-only stream does; text dialogs never have one.
        boolean mapDisabled = ((trackType == C.TRACK_TYPE_VIDEO) || ((trackType == C.TRACK_TYPE_AUDIO) && (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_NO_TRACKS)));
        TrackSelectionDialogBuilder dialog = new TrackSelectionDialogBuilder(
            activity,
            title,
            player,
            trackType
        );

        // Adaptive selections let the user pick several tracks of one group, and the player then
        // switches among them.
        dialog.setAllowAdaptiveSelections(true)
            .setShowDisableOption(mapDisabled)
            .setTheme(ThemeIds.themeAlt)
            .build()
            .show();
    }

    @Override
    public void stop(){
        // The player stays built after stopping, so a later loadUri can reuse it without
        // initializePlayer.
        super.stop();
        if (player != null) {
            player.stop();
        }
    }

    /**
     * Returns "unknow" with no player; otherwise multi-line text with only the sections whose data
     * is known.
     */
    public String getDebugInfo(){
        if (player == null) {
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

        Format videoFormat = player.getVideoFormat();
        DecoderCounters videoCounters = player.getVideoDecoderCounters();

        // The video section needs both the format and the decoder counters.
        if (videoFormat != null && videoCounters != null){
            builder.append(context.getString(StringIds.videoSection).toUpperCase())
                .append(separator)
                .append(newline);

            // Format fields are negative when unknown, so the frame rate and bitrate lines are
            // skipped in that case; a 1280x720 stream prints its resolution as "1280x720".
            if (videoFormat.frameRate > 0){
                builder.append(context.getString(StringIds.frameRate))
                    .append(separator)
                    .append(videoFormat.frameRate)
                    .append(newline);
            }

            builder.append(context.getString(StringIds.mimeLabel))
                .append(separator)
                .append(videoFormat.sampleMimeType)
                .append(newline)

                // Video resolution
                .append(context.getString(StringIds.resolutionLabel))
                .append(separator)
                .append(videoFormat.width)
                .append("x")
                .append(videoFormat.height)
                .append(newline);

            if (videoFormat.bitrate > 0) {
                builder
                    .append(context.getString(StringIds.bitrateLabel))
                    .append(separator)
                    .append(videoFormat.bitrate)
                    .append("bit/sec");
            }
        }

        Format audioFormat = player.getAudioFormat();
        if (audioFormat != null){
            builder
                .append(newline)
                .append(newline)
                .append(context.getString(StringIds.audioSection).toUpperCase())
                .append(separator)
                .append(newline)

                // Audio mimeType
                .append(context.getString(StringIds.mimeLabel))
                .append(separator)
                .append(audioFormat.sampleMimeType)
                .append(newline)

                // Audio sample rate
                .append(context.getString(StringIds.sampleRateLabel))
                .append(separator)
                .append(audioFormat.sampleRate)
                .append("hz")
                .append(newline)
                .append(context.getString(StringIds.channelsLabel))
                .append(separator)
                .append(audioFormat.channelCount);
        }

        return builder.toString();
    }

    /**
     * Needs a built player, since setMediaUri uses it directly.
     */
    public void loadUri(Uri uri, String adTagUrl){
        playbackSnapshot.setUri(uri);
        // The state moves to prepare before preparing is requested: media3 reports buffering
        // from within prepare(), and that loading state must not be overwritten.
        setState(PlayState.prepare);
        // The stored uri is passed on, so the player and the snapshot hold the same value.
        setMediaUri(playbackSnapshot.getUri(), adTagUrl);

    }

    /**
     * Needs an existing player. A non-empty adTagUrl (a VAST URL) is attached as the item's ads
     * configuration, so adsLoader plays the ad before the stream; the type is always left for the
     * player to infer. The stream's headers and user agent go on the HTTP requests.
     */
    public void setMediaUri(Uri uri, String adTagUrl){
        MediaItem mediaItem;

        // TextUtils.isEmpty treats null and "" alike, so either one gives a plain item without
        // ads.
        if (!TextUtils.isEmpty(adTagUrl)){
            mediaItem = new MediaItem.Builder().setUri(uri)
                .setAdsConfiguration(new MediaItem.AdsConfiguration.Builder(Uri.parse(adTagUrl)).build()).build();
        }
        else{
            mediaItem = new MediaItem.Builder().setUri(uri).build();
        }

        MediaDataSources.setRequestHeaders(userAgent, headers);
        player.setMediaItem(mediaItem);
        player.prepare();
    }

    /**
     * objectsEqual decides whether the agent changed. Only a change releases the player, which
     * also drops the loaded item, so the caller has to load again. An unchanged agent makes
     * initializePlayer a no-op if a player already exists.
     */
    public void setUserAgent(String userAgent){
        boolean sameUserAgent = objectsEqual(userAgent, this.userAgent);
        this.userAgent = userAgent;

        if (!sameUserAgent) {
            release();
        }

        initializePlayer();
    }

    // BasePlayer's names for the same calls, as the controls and activities use them.
    @Override
    public String getPlayerName() {
        return getName();
    }

    @Override
    public void showAudioTracks(Activity activity) {
        showAudioTrackSelection(activity);
    }

    @Override
    public void showTextTracks(Activity activity) {
        showTextTrackSelection(activity);
    }

    @Override
    public void showVideoTracks(Activity activity) {
        showVideoTrackSelection(activity);
    }

    /**
     * The three canSelect methods reflect the renderer indexes from the last READY.
     */
    @Override
    public boolean canSelectTextTrack() {
        return hasTextTracks();
    }

    @Override
    public boolean canSelectVideoTrack() {
        return hasVideoTracks();
    }

    @Override
    public boolean canSelectAudioTrack() {
        return hasAudioTracks();
    }

    /**
     * canSeek returns true unconditionally, so this is true as well.
     */
    @Override
    public boolean hasMediaInfo() {
        return canSeek();
    }

    @Override
    public boolean isBuffering() {
        return hasValidDuration();
    }

    public void clearTrackIndexes() {
        audioTrackIndex = null;
        videoTrackIndex = null;
        textTrackIndex = null;
    }

    /**
     * Clearing first makes sure indexes from earlier media never survive. It needs player and
     * trackSelector to be set, and it is called from the READY callback.
     */
    public final void updateTrackIndexes() {
        clearTrackIndexes();

        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) {
            return;
        }

        // If several renderers of one type have groups, the last one wins. For example, audio
        // renderers at 1 and 3 leave audioTrackIndex at 3.
        for (int trackIndex = 0; trackIndex < mappedTrackInfo.getRendererCount(); trackIndex++) {
            if (mappedTrackInfo.getTrackGroups(trackIndex).length == 0) {
                continue;
            }

            switch (player.getRendererType(trackIndex)) {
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

    /**
     * Support is checked for the whole track type, not for one renderer, and tracks that exceed
     * the device's capabilities still count as present.
     */
    public boolean hasTracksOfType(MappingTrackSelector.MappedTrackInfo mappedTrackInfo, int trackType) {
        // Support levels 0 and 1 mean no playable track of this type
        int supportType = mappedTrackInfo.getTypeSupport(trackType);
        return (supportType != MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) && (supportType != MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_NO_TRACKS);
    }

    /**
     * A paused player only resumes. In every other case the player is built if needed and the
     * snapshot's uri is reloaded with a null ad tag, so the reload plays the stream without its ad
     * and starts from the item's default position.
     */
    @Override
    public void onReset(){
        super.onReset();
        PlayState playbackState = getPlaybackSnapshot().getState();
        if (playbackState == PlayState.pause && player != null){
            player.setPlayWhenReady(true);
        }
        else{
            // A player released when the screen stopped is built again first.
            initializePlayer();
            setMediaUri(playbackSnapshot.getUri(), null);
        }
    }

    /**
     * Window index 0 is the single item that setMediaItem loaded, and time is in milliseconds.
     */
    @Override
    public void onProgress(long time) {
        super.onProgress(time);

        if (player == null){
            return;
        }

        player.seekTo(0, time);
    }

    public boolean isPlaying()  {
        return (player != null) ? player.isPlaying() : false;
    }

    public boolean canSeek(){
        return true;
    }

    /**
     * Dynamic items such as live windows report no valid duration, even when media3 has a value.
     */
    public boolean hasValidDuration() {
        if (player == null) {
            return false;
        }

        return !player.isCurrentMediaItemDynamic() && (player.getDuration() != C.TIME_UNSET);
    }

    public boolean hasVideoTracks() {
        return videoTrackIndex != null;
    }

    public boolean hasAudioTracks() {
        return audioTrackIndex != null;
    }

    public boolean hasTextTracks() {
        return textTrackIndex != null;
    }

    @Override
    public void pause() {
        // The player keeps its item, so onReset can resume it with setPlayWhenReady(true).
        super.pause();
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void setScaleMode(ScaleMode scaleMode){
        // The ScaleMode index is passed as the PlayerView resize mode, and playerView must already
        // be attached.
        super.setScaleMode(scaleMode);
        playerView.setResizeMode(scaleMode.getIndex());
    }
}
