/*
 * Reports the result of the backup upload, reaching the context, progress dialog and notifier
 * through its parent callback and that callback's listener.
 */
package app.backup;

import com.iptvsharp.app.R;
import com.calrinor.iptv.utils.ToastExtended;

import app.dropbox.FileBrowser;

public class BackupTransferCallback implements FileBrowser.TransferCallback {
    public final BackupPostCallback parent;

    public BackupTransferCallback(BackupPostCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess() {
        // Success and failure both close the progress dialog and notify the caller; only the toast
        // differs.
        ToastExtended.showWarning(parent.outer.context, R.string.success);
        parent.dialog.cancel();
        parent.outer.notifier.onNotify();
    }

    /**
     * Does nothing when the upload starts.
     */
    @Override
    public void onStart() {
    }

    @Override
    public void onError() {
        ToastExtended.showError(parent.outer.context, R.string.failure);
        parent.dialog.cancel();
        parent.outer.notifier.onNotify();
    }
}
