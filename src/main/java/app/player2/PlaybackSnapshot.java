/*
 * Serializable holder for one playback's values: uri, state, looping, duration, scale mode,
 * position and prepared flag. BasePlayer keeps one of these and reads its state for isPlaying,
 * isPaused and isLoading; BasePlayer.setState writes it.
 */
package app.player2;

import android.net.Uri;

import java.io.Serializable;

public class PlaybackSnapshot implements Serializable {
    public Uri uri;
    public PlayState state;
    public boolean looping;
    public long duration;
    public ScaleMode scaleMode;
    public long position;
    public boolean prepared;

    public PlaybackSnapshot() {
        // A fresh snapshot is paused, so BasePlayer.isPaused starts true.
        this(PlayState.pause, ScaleMode.fit, 0);
    }

    /**
     * Duration is in milliseconds, widened from int to long; looping, position and prepared keep
     * their false or 0 defaults.
     */
    public PlaybackSnapshot(PlayState state, ScaleMode scaleMode, int durationInMillis) {
        this.state = state;
        this.scaleMode = scaleMode;
        this.duration = durationInMillis;
        this.uri = null;
    }

    public long getDuration() {
        return duration;
    }

    public Uri getUri() {
        return uri;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setState(PlayState state) {
        this.state = state;

    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public boolean isLooping() {
        return looping;
    }

    public PlayState getState() {
        return state;
    }

    /**
     * The saved position in milliseconds, 0 until one is kept.
     */
    public long getPosition() {
        return position;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }
}
