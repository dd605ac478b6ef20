/*
 * Confirm-dialog callback for uploading a backup: it carries the context, target browser, file
 * name and notifier that BackupPostCallback and BackupTransferCallback read back through their
 * outer reference.
 */
package app.backup;

import android.app.ProgressDialog;
import android.content.Context;

import com.iptvsharp.app.R;

import app.callback2.Notifier;
import app.dropbox.FileBrowser;
import app.task.PostTask;
import app.util2.DialogUtils;

public class BackupConfirmListener implements DialogUtils.ConfirmCallback {
    public final Context context;
    public final FileBrowser browser;
    public final String fileName;
    public final Notifier notifier;

    public BackupConfirmListener(Context context, FileBrowser browser, String fileName, Notifier notifier) {
        this.context = context;
        this.browser = browser;
        this.fileName = fileName;
        this.notifier = notifier;
    }

    @Override
    public void onConfirm() {
        // The progress dialog is created here and passed down the chain, so the callbacks can
        // close it once the zip or the upload ends.
        final ProgressDialog dialog = DialogUtils.showProgressDialog(context, context.getString(R.string.settings_tools_backup),
                context.getString(R.string.processing), true, false);
        PostTask.execute(new BackupPostCallback(this, dialog));
    }

    @Override
    public void onCancel() {}
}
