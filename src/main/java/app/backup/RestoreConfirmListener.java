/*
 * Confirm-dialog callback for restoring from a Uri: it shows the progress dialog and starts
 * RestorePostCallback, which reads context, Uri and notifier back through its outer reference.
 */
package app.backup;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;

import com.iptvsharp.app.R;

import app.callback2.Notifier;
import app.task.PostTask;
import app.util2.DialogUtils;

public class RestoreConfirmListener implements DialogUtils.ConfirmCallback {
    public final Context context;
    public final Uri uri;
    public final Notifier notifier;

    public RestoreConfirmListener(Context context, Uri uri, Notifier notifier) {
        this.context = context;
        this.uri = uri;
        this.notifier = notifier;
    }

    @Override
    public void onConfirm() {
        // The dialog is handed to RestorePostCallback, which dismisses it when the import
        // finishes.
        final ProgressDialog dialog = DialogUtils.showProgressDialog(context, context.getString(R.string.settings_tools_restore),
                context.getString(R.string.processing), true, false);
        PostTask.execute(new RestorePostCallback(this, dialog));
    }

    @Override
    public void onCancel() {}
}
