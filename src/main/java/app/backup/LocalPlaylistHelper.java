/*
 * Adds the local playlist entry to the database, optionally after a network probe. Both add
 * methods run a PlaylistCheckTask: the plain one checks silently with no notifier, the other
 * reports the outcome with toasts and passes its notifier on. When the probe finds the playlist
 * and the user confirms, insertLocalPlaylist writes the record and then notifies.
 */
package app.backup;

import android.content.Context;

import com.iptvsharp.app.R;
import com.calrinor.iptv.utils.ToastExtended;

import app.callback2.Notifier;
import app.database.DatabaseManager;
import app.model.ProgramReminder;
import app.task.PostTask;

public abstract class LocalPlaylistHelper {

    public static final String LOCAL_PLAYLIST_URL = "http://iptv.local/playlist.m3u";

    public static void addLocalPlaylist(Context context) {
        addLocalPlaylistInternal(context, false, null);
    }

    public static void addLocalPlaylistWithCallback(Context context, Notifier pNotifier) {
        addLocalPlaylistInternal(context, true, pNotifier);
    }

    /**
     * Stores a ProgramReminder whose channel URL is the local playlist URL and whose programId is
     * the localized name, then on finish shows a done toast; the notifier may be null.
     */
    public static void insertLocalPlaylist(Context context, Notifier pNotifier) {
        PostTask.execute(new PostTask.PostCallback() {
            @Override
            public void run() {
                ProgramReminder reminder = new ProgramReminder();
                reminder.channel.url = LOCAL_PLAYLIST_URL;
                reminder.programId = context.getString(R.string.localplaylist);
                DatabaseManager.getDatabase().playlistDao().insertPlaylist(reminder);
            }

            @Override
            public void onFinish() {
                ToastExtended.showWarningUI(context, R.string.done);
                if (pNotifier != null) {
                    pNotifier.onNotify();
                }
            }
        });
    }

    public static void addLocalPlaylistInternal(Context context, boolean showFeedback,
            Notifier pNotifier) {
        PlaylistCheckTask task = new PlaylistCheckTask(showFeedback, context, pNotifier);
        PostTask.execute(task);
    }

}
