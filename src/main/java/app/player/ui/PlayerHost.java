/*
 * Declares what player fragments need from their host activity: the playback controller and
 * player, channel switching and previews, seeking, play/pause and the panels. PlayerInfoFragment
 * gets it by casting its attached context and reads the playback state through it.
 */
package app.player.ui;

import app.model.PlaylistChannel;
import app.model.ProgramEvent;
import app.player2.BasePlayer;

/**
 * Must be implemented by a host activity
 *
 */
public interface PlayerHost {

    PlaybackController getPlaybackState();
    BasePlayer getPlayer();

    boolean switchToPreviousChannel(boolean showInfo);
    void showControls();
    void openChannelList();

    void showMediaInfo();

    void seekTo(long time);

    void togglePlayPause();

    boolean switchToNextChannel(boolean showInfo);

    void previewChannel(PlaylistChannel channel, boolean closePanels);

    void showChannel(PlaylistChannel channel, boolean closePanels, boolean debounce);

    boolean isPlaying();

    void playChannel(PlaylistChannel channel, ProgramEvent onAir, boolean fullscreen);

    void playProgram(PlaylistChannel channel, ProgramEvent program, boolean closePanels);
}
