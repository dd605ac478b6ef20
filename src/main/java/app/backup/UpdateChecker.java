/*
 * Downloads the APK of the update described by the app config, trying each of its URLs in turn,
 * and installs it only if its package name and signing certificates match the running app.
 * doInBackground runs the download off the main thread and reports progress through UpdateStatus;
 * onPostExecute hands the file to installApk on the main thread. showUpdateDialog describes the
 * update and starts a check when Download is pressed.
 */
package app.backup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.iptvsharp.app.R;
import com.calrinor.iptv.BaseApplication;
import com.calrinor.iptv.appconfig.model.APUpdateBase;
import com.calrinor.iptv.appconfig.model.AppConfig;
import com.calrinor.iptv.utils.ToastExtended;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import app.http.HttpHelper;
import app.util2.DeviceInfo;

public class UpdateChecker extends AsyncTask<Void, Void, File> {

    public Context context;

    /**
     * Sets the status to 0 before the task runs, so isUpdateAvailable turns true and the text
     * reads 0% from construction on.
     */
    public UpdateChecker(Context pContext) {
        context = pContext;
        UpdateStatus.setStatus(0);
    }

    public static void startCheck(Context context) {
        new UpdateChecker(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * With no update, silent suppresses the no-update toast; the dialog's Download button starts a
     * new UpdateChecker.
     */
    public static void showUpdateDialog(final Context context, boolean silent) {
        APUpdateBase item = IndexedEntry.getUpdate();
        if (item != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.updater_title);
            builder.setMessage(String.format(context.getString(R.string.updater_description),
                    item.mVersion.toString(), item.mDate.toString(), item.mDescription));
            builder.setPositiveButton(R.string.download,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            UpdateChecker.startCheck(context);
                            dialog.cancel();
                        }
                    });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            builder.create();
            builder.show();
        }
        else if (!silent) {
            ToastExtended.showWarning(context, R.string.updater_noupdate);
        }
    }

    /**
     * Every attempt writes to this one fixed name in the cache directory, so each mirror and each
     * later check reuse that path.
     */
    public File getDownloadFile() {
        return new File(BaseApplication.getCacheDirectory(), "update.apk");
    }

    @Override
    public File doInBackground(Void... params) {
        return downloadUpdate(params);
    }

    @Override
    public void onPostExecute(File apkFile) {
        installApk(apkFile);
    }

    /**
     * A null file, as after every URL failed, shows nothing here. The APK goes to the installer
     * only when its package name equals this app's, ignoring case, and its signatures match;
     * otherwise, or on any exception, a warning toast appears.
     */
    public void installApk(File apkFile) {
        if (apkFile != null) {
            try {
                String packageName = DeviceInfo.getPackageNameFromApk(context,
                        apkFile.getAbsolutePath());
                if (context.getPackageName().equalsIgnoreCase(packageName)
                        && hasInstalledSignature(apkFile)) {
                    DeviceInfo.installApk(context, apkFile);
                }
                else {
                    showError(R.string.updater_incorrect_apk, true);
                }
            }
            catch (Exception pErr) {
                pErr.printStackTrace();
                showError(R.string.updater_error, true);
            }
        }
    }

    /**
     * Compares the signatures as sets, so order and duplicates are ignored: archive [A, B] against
     * installed [B, A] matches. A missing archive info, as for an unreadable file, or an empty
     * list on either side returns false.
     */
    @SuppressWarnings("deprecation")
    private boolean hasInstalledSignature(File apkFile)
            throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(),
                PackageManager.GET_SIGNATURES);
        PackageInfo installed = pm.getPackageInfo(context.getPackageName(),
                PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || installed.signatures == null || installed.signatures.length == 0) {
            return false;
        }
        return new HashSet<>(Arrays.asList(archive.signatures))
                .equals(new HashSet<>(Arrays.asList(installed.signatures)));
    }

    /**
     * Returns the first successful download, or null when there is no config, no update or every
     * URL failed.
     */
    public File downloadUpdate(Void... arg0) {
        AppConfig item = IndexedEntry.getInstance().getValue();
        if (item != null) {
            APUpdateBase update = item.getUpdate();
            if (update != null) {
                File downloadFile = getDownloadFile();
                ArrayList headers = BaseApplication.getHeaders();
                // Try each mirror until one download succeeds
                for (String url : update.mApkUrls) {
                    File file =
                            HttpHelper.downloadFile(url, headers, downloadFile, new HttpHelper.ProgressListener() {
                                @Override
                                public void onProgress(long length, long fileSize) {
                                    // Converts progress to whole percent, computing in long so
                                    // large sizes don't overflow: onProgress(2000, 500) sets 500 *
                                    // 100 / 2000 = 25.
                                    UpdateStatus.setStatus((int) ((fileSize * 100L) / length));
                                }
                            });
                    if (file != null) {
                        // Success sets the status to -3 and failure below sets -1, both leaving
                        // the 0-and-up range that isUpdateAvailable reports as downloading.
                        UpdateStatus.resetStatus();
                        return file;
                    }
                }
            }

        }
        UpdateStatus.clearStatus();
        return null;
    }

    public final void showError(int res, boolean displayDialog) {
        if (displayDialog) {
            ToastExtended.showWarningUI(context, res);
        }
    }

}
