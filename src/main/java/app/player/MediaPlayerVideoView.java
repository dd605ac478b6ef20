/*
 * Plays video through Android's MediaPlayer behind the shared BasePlayer interface, drawing into a
 * SurfaceView that lives inside an AspectRatioFrameLayout. attachVideoView has to run first,
 * because it creates the surfaceView that getSurfaceHolder reads. setDataSource stores the URI and
 * calls startPlayback, which replaces any old player and prepares the new one asynchronously. The
 * player's own callbacks then drive the rest: onPrepared starts playback, onInfo, onError and
 * onCompletion turn player events into PlayState changes, and onVideoSizeChanged updates the
 * layout's aspect ratio. surfaceCreated links the display when the surface appears after the
 * player was built.
 */
package app.player;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.media3.ui.AspectRatioFrameLayout;

import app.player2.ScaleMode;
import app.player2.PlayState;
import app.player2.BasePlayer;

public class MediaPlayerVideoView extends BasePlayer implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnVideoSizeChangedListener,
        SurfaceHolder.Callback,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnErrorListener {
    /**
     * Null until startPlayback builds a player, and set back to null by releaseMediaPlayer, so
     * every use of it checks for null first.
     */
    public android.media.MediaPlayer mediaPlayer = null;

    /**
     * Both view fields are set only by attachVideoView, and only when it is given an
     * AspectRatioFrameLayout.
     */
    public AspectRatioFrameLayout aspectRatioLayout;
    public SurfaceView surfaceView;
    public MediaPlayerVideoView(Context context) {
        super(context);

    }

    @Override
    public long getCurrentPosition() {
        // Without a player the position is reported as 0 rather than failing.
        if (mediaPlayer != null)
            return mediaPlayer.getCurrentPosition();
        return 0;
    }

    @Override
    public String getPlayerName() {
        return "MediaPlayer";
    }

    @Override
    public long getDuration() {
        // Also 0 when no player exists. While a player does exist, isBuffering reads this same
        // duration.
        if (mediaPlayer != null)
            return mediaPlayer.getDuration();
        return 0;
    }

    /**
     * Each call releases any previous player and builds a new one. Preparation is asynchronous and
     * playback begins in onPrepared. An exception here is printed, and the state is set to
     * error.
     */
    public void startPlayback() {
        try {


            // Releasing first ensures only one MediaPlayer is alive and that its listeners are not
            // left pointing at this view twice.
            releaseMediaPlayer(false);
            setState(PlayState.prepare);
            this.mediaPlayer = new android.media.MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            // The surface may not exist yet. In that case surfaceCreated sets the display once the
            // surface is ready.
            if (getSurfaceHolder().getSurface().isValid())
                mediaPlayer.setDisplay(getSurfaceHolder());
            // The overload that takes headers sends them with the request for the URI.
            if (headers != null)
                mediaPlayer.setDataSource(context, playbackSnapshot.getUri(), headers);
            else
                mediaPlayer.setDataSource(context, playbackSnapshot.getUri());
            // prepareAsync returns at once. Playback starts later in onPrepared, or onError
            // reports a failure.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            setState(PlayState.error);
        }

    }

    /**
     * Needs surfaceView to be set, because getSurfaceHolder dereferences it.
     */
    public void addSurfaceCallback(SurfaceHolder.Callback callback) {
        SurfaceHolder surfaceHolder = getSurfaceHolder();
        if (surfaceHolder != null)
            surfaceHolder.addCallback(callback);
    }

    @Override
    public void stop() {
        super.stop();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    /**
     * Any other kind of view is ignored, which leaves surfaceView null.
     */
    public void attachVideoView(View view) {
        if (view instanceof AspectRatioFrameLayout) {
            this.aspectRatioLayout = (AspectRatioFrameLayout) view;
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            surfaceView = new SurfaceView(view.getContext());
            surfaceView.setLayoutParams(layoutParams);
            // Index 0 puts the surface behind any children the layout already holds.
            aspectRatioLayout.addView(surfaceView, 0);
            // Registering this view is what makes surfaceCreated run, so the display gets linked
            // after the surface appears.
            addSurfaceCallback(this);
        }

    }

    /**
     * The player goes first, then the surface callback is removed so no later surface event
     * reaches this view.
     */
    public void releasePlayer() {
        releaseMediaPlayer(false);
        removeSurfaceCallback(this);

    }

    public void onRenderReset() {

    }

    public void setDataSource(Uri uri, String sessionId) {
        // The URI is stored on the snapshot before startPlayback runs, because startPlayback reads
        // it from there.
        playbackSnapshot.setUri(uri);
        setState(PlayState.prepare);
        startPlayback();

    }

    /**
     * Synchronized, so two callers cannot release the same instance at once. Any exception from
     * stop or release is printed, and the field is still cleared to null.
     */
    public final synchronized void releaseMediaPlayer(boolean async) {
        if (mediaPlayer == null)
            return;
        try {
            if (mediaPlayer.isPlaying())
                mediaPlayer.stop();
            mediaPlayer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mediaPlayer = null;
    }

    public SurfaceHolder getSurfaceHolder() {
        return surfaceView.getHolder();
    }

    public void removeSurfaceCallback(SurfaceHolder.Callback callback) {
        SurfaceHolder surfaceHolder = getSurfaceHolder();
        if (surfaceHolder != null)
            surfaceHolder.removeCallback(callback);
    }

    @Override
    public boolean canSelectTextTrack() {
        return false;
    }


    @Override
    public boolean canSelectVideoTrack() {
        return false;
    }

    @Override
    public void setScaleMode(ScaleMode scaleMode) {
        super.setScaleMode(scaleMode);
        // The ScaleMode's index is passed straight through as the layout's resize mode, so the two
        // orderings must line up.
        aspectRatioLayout.setResizeMode(scaleMode.getIndex());
    }


    @Override
    public void onReset() {
        super.onReset();
        // A paused player is resumed where it stopped. Any other state, or having no player,
        // rebuilds the whole playback through startPlayback.
        if (getPlaybackSnapshot().getState() == PlayState.pause && mediaPlayer != null) {
            setState(PlayState.play);
            mediaPlayer.start();
            return;
        } else
            startPlayback();
    }

    @Override
    public void onProgress(long value) {
        super.onProgress(value);
        if (mediaPlayer != null) {
            // The value is taken as milliseconds and cast to int for MediaPlayer.seekTo.
            mediaPlayer.seekTo((int) value);
        }
    }

    @Override
    public boolean hasMediaInfo() {
        return false;
    }

    @Override
    public boolean isBuffering() {
        if (mediaPlayer != null) {
            int duration = mediaPlayer.getDuration();
            // 100*60*60*10 is 3,600,000 ms, which is one hour. A duration of 120,000 ms gives
            // true, while 5,000,000 ms or -1 gives false.
            return duration > -1 && duration < 100 * 60 * 60 * 10;
        }
        return false;
    }

    @Override
    public void pause() {
        super.pause();
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    @Override
    public boolean canSelectAudioTrack() {
        return false;
    }

    @Override
    public void onCompletion(android.media.MediaPlayer mediaPlayer) {
        // Reached at the end of the media. It is also reached after onError, because onError
        // returns false.
        setState(PlayState.stop);
    }

    @Override
    public boolean onError(android.media.MediaPlayer mediaPlayer, int i, int i1) {
        setState(PlayState.error);
        // Returning false tells MediaPlayer the error was not handled, so it goes on to call
        // onCompletion.
        return false;
    }

    @Override
    public boolean onInfo(android.media.MediaPlayer mediaPlayer, int i, int i1) {
        // Nothing changes when there is no state listener. Info codes not listed here are ignored.
        if (stateListener != null)
            switch (i) {
                case android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END:
                case android.media.MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    setState(PlayState.play);
                    break;
                case android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START:
                case android.media.MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                    setState(PlayState.prepare);
                    break;

            }

        return false;
    }

    @Override
    public void onPrepared(android.media.MediaPlayer mediaPlayer) {
        // The parameter hides the field. What gets started is the instance that finished
        // preparing.
        if (mediaPlayer != null)
            mediaPlayer.start();

    }

    @Override
    public void onVideoSizeChanged(android.media.MediaPlayer mediaPlayer, int width, int height) {
        float aspectRatio = 1;
        // A zero width or height keeps the ratio at 1. For example, 1920x1080 gives about 1.78.
        if (height != 0 && width != 0)
            aspectRatio = (float) width / (float) height;
        aspectRatioLayout.setAspectRatio(aspectRatio);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Links the display that startPlayback could not set while the surface was still invalid.
        if (mediaPlayer != null)
            mediaPlayer.setDisplay(getSurfaceHolder());
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

    }


    public String getInfoText() {
        return "";
    }

    @Override
    public void showAudioTracks(Activity activity) {

    }

    @Override
    public void showTextTracks(Activity activity) {

    }

    @Override
    public void showVideoTracks(Activity activity) {

    }
}
