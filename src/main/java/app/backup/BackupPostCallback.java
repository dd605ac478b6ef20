/*
 * Creates the database zip in run() and, in onFinish(), uploads it through the confirming
 * listener's browser under the name shown to the user.
 */
package app.backup;

import android.app.ProgressDialog;

import com.iptvsharp.app.R;
import com.calrinor.iptv.utils.ToastExtended;

import java.io.File;

import app.database.DatabaseManager;
import app.task.PostTask;

public class BackupPostCallback implements PostTask.PostCallback {
    public final BackupConfirmListener outer;
    public final ProgressDialog dialog;
    /**
     * Null until run() completes; it also stays null when the zip could not be created.
     */
    public File file;

    public BackupPostCallback(BackupConfirmListener outer, ProgressDialog dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        file = DatabaseManager.backupDatabaseToZip();
    }

    @Override
    public void onFinish() {
        if (file != null) {
            outer.browser.uploadFile(file, outer.fileName, new BackupTransferCallback(this));
        } else {
            // On a zip failure only the toast and dialog are handled; the notifier is called
            // solely by BackupTransferCallback.
            ToastExtended.showError(outer.context, R.string.failure);
            dialog.cancel();
        }
    }
}
