/*
 * Selects which list PlaylistModel steps through: the playlist, local bookmarks or history.
 */
package app.player.ui;

public enum PlaylistSource {

    playlist,
    local_bookmarks,
    history

}
