/*
 * Shows the app's storage and data preferences and routes taps on them to file browsing, backup,
 * restore, wizard creation and image-cache clearing. The summaries for the files, database and
 * cache folders and for the image cache are rebuilt by refreshSummaries on every onResume and
 * again after the image cache is cleared. Backup, restore and wizard actions branch on
 * DeviceInfo.isAndroid10OrLater. Newer versions go through AttributeParser, a document picker or
 * WizardExporter, and older ones start the touch activities. Both result launchers are registered
 * as field initialisers, because the activity result API needs registration before the fragment is
 * created and later launch calls rely on it.
 */
package app.settings;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import android.Manifest;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import com.iptvsharp.app.R;
import com.calrinor.iptv.BaseApplication;
import com.calrinor.iptv.filebrowser.touch.ActivityTouchBackupRestore;
import com.calrinor.iptv.filebrowser.touch.ActivityTouchCreateWizard;
import com.calrinor.iptv.filebrowser.touch.ActivityTouchFileManager;
import com.calrinor.iptv.ui.touch.activities.ActivityTouchPreferences;

import java.io.File;

import app.backup.AttributeParser;
import app.callback2.Notifier;
import app.common.SettingsDialogs;
import app.common.TvActivityContracts;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultCallback;
import app.util2.DeviceInfo;
import app.util2.DialogUtils;
import app.util2.ImageCache;
import app.util2.StringUtils;

import app.wizard.WizardExporter;

public class DataSettingsFragment extends BaseSettingsFragment {

    /**
     * The callback starts the wizard once write permission is granted.
     */
    public ActivityResultLauncher storagePermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ActivityResultCallback<Boolean>() {
        @Override
        public void onActivityResult(Boolean result) {
            // A denied request delivers false and does nothing, so the user has to tap the wizard
            // entry again to be asked once more.
            if (result) ActivityTouchCreateWizard.start(getActivity());
        }
    });

    /**
     * Started with a null input from the restore choice dialog. The picked Uri goes straight to
     * AttributeParser.restoreFromUri.
     */
    public ActivityResultLauncher restoreFileLauncher = registerForActivityResult(new TvActivityContracts.OpenDocumentContract(), new ActivityResultCallback<Uri>() {
        @Override
        public void onActivityResult(Uri result) {
            AttributeParser.restoreFromUri( getActivity(), result, null);
        }
    });

    // Canonical path followed by total size and file count, or "read error"
    public static String describeFolder(File folder) {
        // The fallback text is returned for a null folder, for a folder that does not exist, and
        // for any exception thrown while sizing or canonicalising it. For example, a Pair of
        // (1500, 2) gives the canonical path, a line break, then formatNumber(1500) followed by ",
        // 2 files".
        String result = "read error";
        if (folder != null) {
            try {
                if (folder.exists()) {
                    Pair<Long,Long> folderStats = DeviceInfo.getDirectorySize(folder);
                    result = folder.getCanonicalFile().toString() + "\n" +
                            StringUtils.formatNumber(folderStats.first).concat(", ").concat(folderStats.second.toString())
                                    .concat(" files");
                }
            } catch (Exception e) {
                // The error is only printed, and the caller still gets the fallback text.
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * A static entry point that anonymous callbacks use to refresh the fragment instance they were
     * created in.
     */
    public static void refreshFromOuter(DataSettingsFragment self) {
        self.refreshSummaries();
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        FragmentActivity activity = getActivity();
        ActivityTouchPreferences activityTouchPreferences = (ActivityTouchPreferences) getActivity();
        // Keys not listed here fall through untouched, yet the method still returns true, so every
        // click counts as handled.
        switch (preference.getKey()) {
            case "folder_app":
                ActivityTouchFileManager.start(getActivity());
                break;
            case "backup":
                // On Android 10 and later the backup is exported through AttributeParser. Older
                // versions open the backup activity instead.
                if (DeviceInfo.isAndroid10OrLater()) {
                    AttributeParser.exportBackup(activity);
                } else {
                    ActivityTouchBackupRestore.startBackup(getActivity());
                }
                break;
            case "restore":
                if (DeviceInfo.isAndroid10OrLater()) {
                    // Row 0 opens the system document picker through restoreFileLauncher. Any
                    // other row falls back to the restore activity used on older versions.
                    DialogUtils.showIconListDialog(activity, null,
                            new int[]{R.string.settings_tools_restore_request_uri, R.string.settings_tools_restore_request_file},
                            new int[]{R.string.settings_tools_restore_request_uri_description, R.string.settings_tools_restore_request_file_description},
                            null, new DialogUtils.ItemSelectCallback() {
                                @Override
                                public void onItemSelected(int which, String key) {
                                    if (which == 0) {
                                        restoreFileLauncher.launch(null);
                                    } else {
                                        ActivityTouchBackupRestore.startRestore( getActivity());
                                    }
                                }
                            });
                } else {
                    ActivityTouchBackupRestore.startRestore( getActivity());
                }
                break;
            case "cache_app":
                // Opens the file manager rooted at the cache directory, with an empty second
                // argument.
                ActivityTouchFileManager.startWithDir( getActivity(), BaseApplication.getCacheDirectory().toString(), "");
                break;
            case "wizard":
                if (DeviceInfo.isAndroid10OrLater()) {
                    // Exports from the files root, and once the exporter notifies, opens the file
                    // manager so the user can see the result.
                    WizardExporter.exportWizard(activity, BaseApplication.getFilesRoot(), new Notifier() {
                        @Override
                        public void onNotify() {
                            ActivityTouchFileManager.start(getActivity());
                        }
                    });
                } else {
                    // Older versions need storage access before the wizard activity starts.
                    // Without it, WRITE_EXTERNAL_STORAGE is requested and
                    // storagePermissionLauncher starts the wizard if the request is granted.
                    if (BaseApplication.hasStoragePermission(getActivity())) {
                        ActivityTouchCreateWizard.start(getActivity());
                    } else {
                        storagePermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                }

                break;
            case "cache_image":
                SettingsDialogs.confirmClearImageCache(activity, new Notifier() {
                    @Override
                    public void onNotify() {
                        // Re-reads all summaries after the clear, so the image cache size shown
                        // drops at once.
                        DataSettingsFragment.refreshFromOuter(DataSettingsFragment.this);
                    }
                });
                break;
        }
        return true;
    }

    /**
     * Each key must exist in preference_touch_data, because findPreference's result is used
     * without a null check.
     */
    public final void refreshSummaries() {
        findPreference("folder_app").setSummary(describeFolder(BaseApplication.getFilesRoot()));
        findPreference("database_app").setSummary(describeFolder(BaseApplication.getDatabaseDir()));
        findPreference("cache_app").setSummary(describeFolder(BaseApplication.getCacheDirectory()));
        findPreference("cache_image").setSummary(ImageCache.getInstance().getSizeSummary());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hierarchy is loaded here so that findPreference in refreshSummaries, first called
        // from onResume, has preferences to find.
        addPreferencesFromResource(R.xml.preference_touch_data);
        uppercaseCategories();
    }

    @Override
    public void onResume() {
        super.onResume();
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle(StringUtils.formatTitle(getResources().getString(R.string.settings)));
        actionBar.setSubtitle(StringUtils.formatTitle(getResources().getString(R.string.settings_data)));
        // Recomputed on every resume, so folder sizes reflect changes made in the activities
        // started from this screen.
        refreshSummaries();
    }
}
