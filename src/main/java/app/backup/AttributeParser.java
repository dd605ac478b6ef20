/*
 * Runs backup and restore of the app database behind confirm dialogs. Confirming shows a progress
 * dialog and hands the database work to PostTask: run() does the work and stores its result in a
 * field, and onFinish() reads that field to report a toast or message dialog. Restore takes either
 * a browser item, downloaded into the cache directory first, or a content Uri. Backup either
 * uploads a zip through a FileBrowser or copies it into the app files root. Both success and
 * failure branches close the progress dialog, and restore and upload outcomes also call the
 * Notifier so the caller can refresh.
 */
package app.backup;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.iptvsharp.app.R;
import com.calrinor.iptv.BaseApplication;
import com.calrinor.iptv.filebrowser.touch.ActivityTouchFileManager;
import com.calrinor.iptv.filebrowser.tv.ActivityTvFileManager;
import com.calrinor.iptv.utils.ToastExtended;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import app.callback2.Notifier;
import app.common.AppSettings;
import app.common.BackupConstants;
import app.database.DatabaseManager;
import app.dropbox.FileBrowser;
import app.dropbox.FileItem;
import app.task.PostTask;
import app.util2.AndroidUtils;
import app.util2.DialogUtils;
import app.util2.StringUtils;
import app.util2.TimeUtils;

public abstract class AttributeParser {

    /**
     * Builds the name from the device model, a minute-resolution timestamp and the backup
     * extension, then strips every space from the whole string. A model "X 1" gives "X1-" followed
     * by day, month and year digits, a hyphen, hour and minute digits, a dot and the extension.
     * Two backups made in the same minute get the same name.
     */
    public static String generateBackupFileName() {
        return (Build.MODEL + "-" + TimeUtils.formatDate(System.currentTimeMillis(), "ddMMyyyy-HHmm") + "."
                + BackupConstants.BACKUP_EXTENSION).replace(" ", "").toString();
    }

    /**
     * Restores from a browser item: the confirm text shows the item path, and confirming downloads
     * the item, restores from the local copy and reports the result.
     */
    public static void confirmRestore(final Context context, final FileItem item, final Notifier notifier) {
        DialogUtils.showConfirmDialog(context, context.getString(R.string.settings_tools_restore_description),
                String.format(context.getString(R.string.settings_tools_restore_request),
                        item.getPath()), context.getString(R.string.settings_tools_restore),
                context.getString(R.string.cancel),  new DialogUtils.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        final ProgressDialog dialog = DialogUtils.showProgressDialog(context, context.getString(R.string.settings_tools_restore),
                                context.getString(R.string.processing), true, false);
                        // The item is fetched into the cache directory so
                        // DatabaseManager.restoreDatabase can read it as a plain File.
                        item.download2(BaseApplication.getCacheDirectory(), new FileBrowser.DownloadCallback() {
                            @Override
                            public void onSuccess(final File file) {
                                PostTask.execute(new PostTask.PostCallback() {
                                    // Set by run() and read by onFinish(), so it only holds the
                                    // restore result once run() has completed.
                                    private boolean success;
                                    @Override
                                    public void run() {
                                        success = DatabaseManager.restoreDatabase(file);
                                    }

                                    @Override
                                    public void onFinish() {
                                        if (success) {
                                            ToastExtended.showWarning(context, R.string.success);
                                            // The override flag is switched on only after a
                                            // successful restore; a failed restore leaves settings
                                            // untouched.
                                            AppSettings.enableOverride();
                                        } else {
                                            ToastExtended.showError(context, R.string.failure);
                                        }
                                        dialog.dismiss();
                                        notifier.onNotify();
                                        // The downloaded copy is deleted only when the item
                                        // reports itself as a container; otherwise the file is
                                        // left where the download put it.
                                        if (item.isContainer()) {
                                            file.delete();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onError() {
                                ToastExtended.showError(context, R.string.failure);
                                dialog.dismiss();
                                notifier.onNotify();
                            }
                        });
                    }

                    @Override
                    public void onCancel() {}
                });
    }

    /**
     * Restores from a picked Uri: a null Uri or a wrong extension is rejected with an error toast
     * before any dialog is shown.
     */
    public static void restoreFromUri(final Context context, final Uri uri, final Notifier notifier) {
        if (uri == null) {
            ToastExtended.showError(context, R.string.failure);
            return;
        }

        // Only the text after the last dot of the full Uri string is compared, so the check
        // depends on the Uri ending in the file name.
        String ext = StringUtils.getExtension(uri.toString());
        if (!ext.equals(BackupConstants.BACKUP_EXTENSION)) {
            ToastExtended.showError(context, "Please select only file with extension *.lidbackup");
            return;
        }

        String filename;
        try {
            // Percent-escapes in the last path segment are decoded for display only, so
            // "my%20data" appears as "my data"; the restore itself still uses the raw Uri.
            filename = URLDecoder.decode(StringUtils.getFileName(uri.toString()), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            filename = "";
        }

        DialogUtils.showConfirmDialog(context, context.getString(R.string.settings_tools_restore_description),
                String.format(context.getString(R.string.settings_tools_restore_request), filename),
                context.getString(R.string.settings_tools_restore), context.getString(R.string.cancel),
                new RestoreConfirmListener(context, uri, notifier));
    }

    /**
     * The name is generated once and passed to the listener, so the name shown in the dialog is
     * the same one used for the upload.
     */
    public static void startBackup(final Context context, final FileBrowser browser, final Notifier notifier) {
        final String fileName = generateBackupFileName();
        DialogUtils.showConfirmDialog(context, context.getString(R.string.settings_tools_backup_description),
                String.format(context.getString(R.string.settings_tools_backup_request), fileName),
                context.getString(R.string.settings_tools_backup), context.getString(R.string.cancel),
                new BackupConfirmListener(context, browser, fileName, notifier));
    }

    /**
     * Writes the backup to local storage instead of a FileBrowser, and on success offers to open a
     * file manager at the saved path.
     */
    public static void exportBackup(final Context context) {
        final String fileName = generateBackupFileName();
        DialogUtils.showConfirmDialog(context, context.getString(R.string.settings_tools_backup_description),
                String.format(context.getString(R.string.settings_tools_backup_request), fileName),
                context.getString(R.string.settings_tools_backup), context.getString(R.string.cancel),
                new DialogUtils.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        final ProgressDialog dialog = DialogUtils.showProgressDialog(context, context.getString(R.string.settings_tools_backup),
                                context.getString(R.string.processing), true, false);
                        PostTask.execute(new PostTask.PostCallback() {
                            private File file;

                            @Override
                            public void run() {
                                file = DatabaseManager.backupDatabaseToZip();
                            }

                            @Override
                            public void onFinish() {
                                if (file != null) {
                                    try {
                                        // The zip from DatabaseManager is copied under the
                                        // generated name into the files root, where the file
                                        // manager can reach it.
                                        File outFile = new File(BaseApplication.getFilesRoot(), fileName);
                                        if (AndroidUtils.copyFile(file, outFile)) {
                                            dialog.cancel();
                                            DialogUtils.showMessageDialog(context, context.getString(R.string.done), context.getString(R.string.savedto).concat(":\n").concat(outFile.getAbsolutePath()), context.getString(R.string.ok), new DialogUtils.ActionCallback() {
                                                @Override
                                                public void onAction() {
                                                    // The file manager variant follows the app mode: the
                                                    // TV activity when isModeApp() is true, the touch
                                                    // activity otherwise.
                                                    if (AppSettings.isModeApp()) {
                                                        ActivityTvFileManager.startFileManager(context);
                                                    } else {
                                                        ActivityTouchFileManager.start(context);
                                                    }
                                                }
                                            });
                                            // Returning here skips the failure toast below, which
                                            // is reached only when no zip was produced, the copy
                                            // returned false or an exception was thrown.
                                            return;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                ToastExtended.showError(context, R.string.failure);
                                dialog.cancel();
                            }
                        });
                    }

                    @Override
                    public void onCancel() {}
                });
    }
}
