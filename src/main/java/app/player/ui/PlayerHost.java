package app.player.ui;

import app.model.PlaylistChannel;
import app.model.ProgramEvent;
import app.player2.BasePlayer;

/**
 * Must be implemented by a host activity
 *
 */
public interface PlayerHost {

    /**
     * PlayerInfoFragment reads the EPG index from this state and tints the channel icon by
     * isPlaybackRunning().
     */
    PlaybackController getPlaybackState();
    BasePlayer getPlayer();

    boolean setFullscreen(boolean fullscreen);
    void release();
    void stop();

    void hideControls();

    void seekTo(long time);

    void play();

    boolean setMuted(boolean muted);

    void previewChannel(PlaylistChannel nexrChannelod, boolean plus);

    void showChannel(PlaylistChannel channel, boolean unimplemented, boolean animate);

    boolean isPlaying();

    void playChannel(PlaylistChannel channel, ProgramEvent onAir, boolean fullscreen);

    void playProgram(PlaylistChannel inflate, ProgramEvent program, boolean showBar);
}
