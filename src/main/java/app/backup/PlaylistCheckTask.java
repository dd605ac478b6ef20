/*
 * Decides in a PostTask run whether to offer the local playlist, then reacts in onFinish. run()
 * looks the playlist up in the database and probes its URL only when it is absent and either the
 * ask-local setting is on or feedback was requested. onFinish opens a confirm dialog when the
 * probe got HTTP 200, and otherwise shows a toast only when feedback was requested.
 */
package app.backup;

import android.content.Context;

import com.iptvsharp.app.R;
import com.calrinor.iptv.utils.ToastExtended;

import app.callback2.Notifier;
import app.common.AppSettings;
import app.database.DatabaseManager;
import app.http.HttpHelper;
import app.task.PostTask;
import app.util2.DialogUtils;

public class PlaylistCheckTask implements PostTask.PostCallback {

    public final boolean showFeedback;
    public final Context context;
    public final Notifier notifier;
    public boolean playlistExists;
    public boolean playlistFound;

    public PlaylistCheckTask(boolean pFeedback, Context pContext, Notifier pNotifier) {
        showFeedback = pFeedback;
        context = pContext;
        notifier = pNotifier;
    }

    @Override
    public void run() {
        playlistFound = false;
        playlistExists =
                DatabaseManager.getDatabase().playlistDao().existsByName(LocalPlaylistHelper.LOCAL_PLAYLIST_URL);
        boolean askLocal = AppSettings.isAskLocalPlaylist();
        // The test reduces to (askLocal || showFeedback) with no stored entry; for example,
        // askLocal false and showFeedback false skip the probe, so onFinish then does nothing.
        if ((askLocal || (!askLocal && showFeedback)) && !playlistExists) {
            int status =
                    HttpHelper.checkUrlStatus(LocalPlaylistHelper.LOCAL_PLAYLIST_URL, 10);
            playlistFound = (status == 200);
        }
    }

    @Override
    public void onFinish() {
        if (playlistFound) {
            DialogUtils.showCheckboxDialogByIds(context, R.string.warning,
                    R.string.localplaylist_found, R.string.dontaskagain, R.string.add,
                    R.string.cancel, new PlaylistConfirmListener(this));
        }
        else if (showFeedback) {
            ToastExtended.showWarningUI(context, playlistExists ? R.string.localplaylist_exist
                    : R.string.localplaylist_notfound);
        }
    }

}
