/*
 * Imports the database zip from the confirmed Uri in run(), then in onFinish() closes the progress
 * dialog and reports the result.
 */
package app.backup;

import android.app.ProgressDialog;

import com.iptvsharp.app.R;
import com.calrinor.iptv.utils.ToastExtended;

import app.common.AppSettings;
import app.database.DatabaseManager;
import app.task.PostTask;

public class RestorePostCallback implements PostTask.PostCallback {
    public final RestoreConfirmListener outer;
    public final ProgressDialog dialog;
    /**
     * Written by run() and read by onFinish(); false until the import has succeeded.
     */
    public boolean success;

    public RestorePostCallback(RestoreConfirmListener outer, ProgressDialog dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        success = DatabaseManager.importDatabaseZip(outer.context, outer.uri);
    }

    @Override
    public void onFinish() {
        // The dialog is dismissed before the toast, whatever the outcome.
        dialog.dismiss();
        if (success) {
            ToastExtended.showWarning(outer.context, R.string.success);
            AppSettings.enableOverride();
        } else {
            ToastExtended.showError(outer.context, R.string.failure);
        }
        // The notifier is optional here; a null notifier skips notification instead of failing.
        if (outer.notifier != null) {
            outer.notifier.onNotify();
        }
    }
}
