/*
 * Receives playback start, end and state-change events, and answers whether software decoders are
 * preferred.
 */
package app.player2;

public interface PlaybackCallback {
    void onPlaybackStart();

    void onPlaybackEnd();

    void onStateChanged(PlayState state);

    boolean preferSoftwareDecoders();
}
