/*
 * Reads the TV-home channels from the channel DAO, wraps them in a Playlist and numbers them
 * without a schedule. The result goes straight to the callback on the thread running the task.
 */
package app.epg.loader;

import app.defaults.Playlist;

import app.urlcheck.ArgsRunnable;

import app.database.DatabaseManager;

// 当前节目加载任务
public class CurrentProgramTask extends ArgsRunnable {
    public Callback callback;

    public CurrentProgramTask(Callback callback) {
        setCallback(callback);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        Playlist playlist = Playlist.numberEntries(Playlist.fromEntries(DatabaseManager.getDatabase().channelDao().getTvHomeChannels()), null);
        // The callback comes from the constructor and must be non-null here.
        this.callback.onResult(playlist);
    }

    public interface Callback {
        void onResult(Playlist playlist);
    }
}
