/*
 * Builds a leanback guided-step settings screen with rows for the app's data folders and caches, a
 * wizard export, backup and restore, and, on Android TV only, a home-channel reset.
 * onCreateActions gives each row a literal id, and both onGuidedActionClicked and
 * refreshCacheSizes look rows up by those same numbers, so the three must stay in step. Backup,
 * restore and wizard export branch on Android 10 or later; below that, a missing storage
 * permission is requested through one of the permission launchers, whose callback resumes the
 * step. File picker and option steps are attached to the parent fragment manager and popped from
 * its back stack when the backup or restore call notifies back. onResume refreshes the folder and
 * cache size descriptions each time the screen returns.
 */
package app.settings3;

import app.display.DrawableLoader;

import androidx.activity.result.contract.ActivityResultContracts;

import android.Manifest;
import android.net.Uri;
import android.os.Bundle;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;

import com.iptvsharp.app.R;
import com.calrinor.iptv.BaseApplication;
import com.calrinor.iptv.filebrowser.tv.ActivityTvFileManager;
import com.calrinor.iptv.utils.ToastExtended;

import java.io.File;
import java.util.List;

import app.common.SettingsDialogs;
import app.common.AppSettings;
import app.common.BackupConstants;

import app.backup.AttributeParser;

import app.tv.actions.RowAttachUtils;

import app.guidance.BaseOptionsFragment;
import app.guidance.OptionsFragment;

import app.util2.ImageCache;
import app.util2.DeviceInfo;
import app.util2.DialogUtils;

import app.wizard.WizardExporter;

import app.dropbox.FileItem;
import app.dropbox.FileBrowserListener;
import app.dropbox.BrowseMode;

import app.garverio.HomeChannelHelper;

import app.filebrowser.FilePickerFragment;

import app.settings.DataSettingsFragment;

import app.folderbrowser.CreateFolderWizard;

import app.callback2.Notifier;

import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.GuidanceStylist;

public class SettingsDataFragment extends BaseOptionsFragment {

    /**
     * The launchers are registered as field initialisers because androidx requires
     * registerForActivityResult to be called before the fragment is started. For this one, a grant
     * continues through runBackup to showBackupStep; a denial does nothing and leaves the user on
     * the menu.
     */
    public ActivityResultLauncher<String> backupPermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            new ActivityResultCallback<Boolean>() {
                @Override
                public void onActivityResult(Boolean granted) {
                    if (granted) {
                        runBackup(SettingsDataFragment.this);
                    }
                }
            }
    );

    /**
     * A grant goes to runRestore and so to showRestoreFileStep, which checks the permission again
     * and now opens the restore picker instead of asking a second time.
     */
    public ActivityResultLauncher<String> restorePermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            new ActivityResultCallback<Boolean>() {
                @Override
                public void onActivityResult(Boolean granted) {
                    if (granted) {
                        runRestore(SettingsDataFragment.this);
                    }
                }
            }
    );

    /**
     * A grant opens the folder step of the wizard export.
     */
    public ActivityResultLauncher<String> writePermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            new ActivityResultCallback<Boolean>() {
                @Override
                public void onActivityResult(Boolean granted) {
                    if (granted) {
                        RowAttachUtils.attachFragment(getParentFragmentManager(), CreateFolderWizard.create(SettingsDataFragment.this));
                    }
                }
            }
    );

    /**
     * Launched with null input from the first option of showRestoreOptionsStep. The Uri the
     * contract returns is handed straight to AttributeParser.restoreFromUri with a null third
     * argument.
     */
    public ActivityResultLauncher uriPickerLauncher = registerForActivityResult(
            new app.common.TvActivityContracts.OpenDocumentContract(),
            new ActivityResultCallback<Uri>() {
                @Override
                public void onActivityResult(Uri uri) {
                    AttributeParser.restoreFromUri(getActivity(), uri, null);
                }
            }
    );

    /**
     * Static so that the permission callback can reach the step through the fragment reference; it
     * only delegates to showBackupStep.
     */
    public static void runBackup(final SettingsDataFragment settingsDataFragment) {
        settingsDataFragment.showBackupStep();
    }

    /**
     * Shared by the restore permission callback and by the second option of
     * showRestoreOptionsStep, so every file-based restore passes through the permission check in
     * showRestoreFileStep.
     */
    public static void runRestore(final SettingsDataFragment settingsDataFragment) {
        settingsDataFragment.showRestoreFileStep();
    }

    /**
     * Rows are added in display order: info rows 1 to 4, the wizard row 5, the Android TV reset
     * row 8 when present, then backup 6 and restore 7. Header rows with id -1 match no case in
     * onGuidedActionClicked, so clicking one does nothing.
     */
    @Override
    public void onCreateActions(List<GuidedAction> list, Bundle bundle) {
        final android.content.Context context = getActivity();
        final int actionIdDirectory = 1;
        final int actionIdCache = 2;
        final int actionIdDatabase = 3;
        final int actionIdImages = 4;
        final int actionIdWizard = 5;
        final int actionIdBackup = 6;
        final int actionIdRestore = 7;
        final int actionIdReset = 8;

        // Rows with id -1 are section headers
        list.add(new GuidedAction.Builder(context)
                .id(-1L)
                .title(getString(R.string.settings_info).toUpperCase())
                .build());

        // Rows 1 to 4 get no description here; refreshCacheSizes fills in their sizes from
        // onResume.
        list.add(new GuidedAction.Builder(context)
                .id(actionIdDirectory)
                .icon(DrawableLoader.Images.getDrawable(getActivity(), R.drawable.tv_guidedaction_info))
                .title(R.string.settings_data_folder_app)
                .hasNext(true)
                .build());

        list.add(new GuidedAction.Builder(context)
                .id(actionIdCache)
                .icon(DrawableLoader.Images.getDrawable(getActivity(), R.drawable.tv_guidedaction_info))
                .title(R.string.settings_data_cache_app)
                .hasNext(true)
                .build());

        list.add(new GuidedAction.Builder(context)
                .id(actionIdDatabase)
                .icon(DrawableLoader.Images.getDrawable(getActivity(), R.drawable.tv_guidedaction_info))
                .title(R.string.settings_data_database)
                .hasNext(true)
                .build());

        list.add(new GuidedAction.Builder(context)
                .id(actionIdImages)
                .icon(DrawableLoader.Images.getDrawable(getActivity(), R.drawable.tv_guidedaction_info))
                .title(R.string.settings_data_cache_images)
                .hasNext(true)
                .build());

        list.add(new GuidedAction.Builder(context)
                .id(-1L)
                .title(getString(R.string.wizards).toUpperCase())
                .build());

        list.add(new GuidedAction.Builder(context)
                .id(actionIdWizard)
                .icon(DrawableLoader.Images.getDrawable(getActivity(), R.drawable.tv_guidedaction_wizard))
                .title(R.string.settings_wizard_create)
                .description(R.string.settings_wizard_create_description)
                .hasNext(true)
                .build());

        // The reset row exists only on Android TV, so case 8 in onGuidedActionClicked is reachable only there.
        if (DeviceInfo.isAndroidTv(context)) {
            // Unlike the other headers, this title is a fixed string rather than an uppercased
            // string resource.
            list.add(new GuidedAction.Builder(context)
                    .id(-1L)
                    .title("ANDROID TV HOME")
                    .build());

            // This row has no hasNext, because confirming it opens a dialog rather than another
            // step.
            list.add(new GuidedAction.Builder(context)
                    .id(actionIdReset)
                    .icon(DrawableLoader.Images.getDrawable(getActivity(), R.drawable.tv_guidedaction_reset))
                    .title(R.string.settings_data_androidtv_reset)
                    .description(R.string.settings_data_androidtv_reset_description)
                    .build());
        }

        list.add(new GuidedAction.Builder(context)
                .id(-1L)
                .title(getString(R.string.settings_tools).toUpperCase())
                .build());

        list.add(new GuidedAction.Builder(context)
                .id(actionIdBackup)
                .icon(DrawableLoader.Images.getDrawable(getActivity(), R.drawable.tv_guidedaction_backup))
                .title(R.string.settings_tools_backup)
                .description(R.string.settings_tools_backup_description)
                .hasNext(true)
                .build());

        list.add(new GuidedAction.Builder(context)
                .id(actionIdRestore)
                .icon(DrawableLoader.Images.getDrawable(getActivity(), R.drawable.tv_guidedaction_restore))
                .title(R.string.settings_tools_restore)
                .description(R.string.settings_tools_restore_description)
                .hasNext(true)
                .build());
    }

    /**
     * Opens a file picker in UploadFile mode, filtered by BACKUP_FILTER and starting at the stored
     * file manager path. It does not check storage permission itself; case 6 and the backup
     * permission callback call it only once permission is held.
     */
    public final void showBackupStep() {
        final FilePickerFragment browser = FilePickerFragment.newInstance(R.string.settings_tools_backup_description,
                R.string.playlist_selectfile,
                R.string.settings_tools_backup,
                R.drawable.tv_guidestep_folder,
                BackupConstants.BACKUP_FILTER,
                BrowseMode.UploadFile,
                0,
                AppSettings.getFilemanagerPath());

        browser.setSelectTitle(getString(R.string.settings_tools_backup));
        // Only onFileSelected acts; the other callbacks are deliberately empty.
        browser.setSelectionListener(new FileBrowserListener() {
            @Override
            public void onNameEntered(String name) {
            }

            @Override
            public void onHiddenChanged(boolean enabled) {
            }

            @Override
            public void onFileSelected(File selectedFile) {
                // startBackup receives the picker's file manager rather than selectedFile. When it
                // notifies, popping the back stack removes the picker and returns to this menu.
                AttributeParser.startBackup(getActivity(), browser.getFileManager(), new Notifier() {
                    @Override
                    public void onNotify() {
                        getParentFragmentManager().popBackStack();
                    }
                });
            }

            @Override
            public void onEntryOpened(FileItem item) {

            }

            @Override
            public void onEntrySelected(FileItem item) {

            }
        });

        RowAttachUtils.attachFragment(getParentFragmentManager(), browser);
    }

    /**
     * Looks rows up by the literal ids from onCreateActions: 1 is the files root, 3 the database
     * directory, 2 the cache directory and 4 the image cache. Each row's text is updated before
     * notifyActionChanged is called with that row.
     */
    public void refreshCacheSizes() {
        findActionById(1).setDescription(DataSettingsFragment.describeFolder(BaseApplication.getFilesRoot()));
        notifyActionChanged(findActionPositionById(1));
        findActionById(3).setDescription(DataSettingsFragment.describeFolder(BaseApplication.getDatabaseDir()));
        notifyActionChanged(findActionPositionById(3));
        findActionById(2).setDescription(DataSettingsFragment.describeFolder(BaseApplication.getCacheDirectory()));
        notifyActionChanged(findActionPositionById(2));
        // The image cache row takes its text from the ImageCache singleton's formatted size rather
        // than from describeFolder on a directory.
        findActionById(4).setDescription(ImageCache.getInstance().getFormattedSize());
        notifyActionChanged(findActionPositionById(4));
    }

    /**
     * Reached only on Android 10 or later. It offers two choices: position 0 restores from a
     * document Uri and position 1 restores from a file through the picker.
     */
    public final void showRestoreOptionsStep() {
        OptionsFragment configuration = OptionsFragment.newInstanceFromArrays(getString(R.string.settings_tools_restore_description),
                getString(R.string.playlist_selectfile),
                getString(R.string.settings_tools_restore),
                R.drawable.tv_guidestep_folder,
                new String[]{getString(R.string.settings_tools_restore_request_uri),
                        getString(R.string.settings_tools_restore_request_file)},
                new String[]{getString(R.string.settings_tools_restore_request_uri_description),
                        getString(R.string.settings_tools_restore_request_file_description)},
                null,
                0);

        // Closing is left to the listener, which calls popBackStack on the parent fragment manager
        // itself before opening the next step.
        configuration.setCloseOnSelect(false);
        configuration.setOnOptionSelectedListener(new OptionsFragment.OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(String option, int position) {
                // The options step is popped first so it does not remain on the back stack
                // underneath the picker or dialog opened next.
                getParentFragmentManager().popBackStack();
                // Any position other than 0 takes the file route; for example, position 1 calls
                // runRestore.
                if (position == 0) {
                    uriPickerLauncher.launch(null);
                } else {
                    runRestore(SettingsDataFragment.this);
                }
            }
        });

        RowAttachUtils.attachFragment(getParentFragmentManager(), configuration);
    }

    /**
     * The restore counterpart of showBackupStep. It uses SelectFile mode and reacts in
     * onEntrySelected rather than onFileSelected, so choosing an entry triggers the restore
     * confirmation.
     */
    public final void showRestoreFileStep() {
        if (!BaseApplication.hasStoragePermission(getActivity())) {
            // The picker is opened again from the permission callback once granted
            restorePermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return;
        }

        // Reached only with storage permission held, either on the first call or from the
        // permission callback after a grant.
        final FilePickerFragment browser = FilePickerFragment.newInstance(R.string.settings_tools_restore_description,
                R.string.playlist_selectfile,
                R.string.settings_tools_restore,
                R.drawable.tv_guidestep_folder,
                BackupConstants.BACKUP_FILTER,
                BrowseMode.SelectFile,
                0,
                AppSettings.getFilemanagerPath());

        browser.setSelectionListener(new FileBrowserListener() {
            @Override
            public void onNameEntered(String name) {

            }

            @Override
            public void onHiddenChanged(boolean enabled) {

            }

            @Override
            public void onFileSelected(File selectedFile) {

            }

            @Override
            public void onEntryOpened(FileItem item) {

            }

            @Override
            public void onEntrySelected(FileItem item) {
                // confirmRestore gets the chosen FileItem; its notifier pops the picker once the
                // restore flow reports back.
                AttributeParser.confirmRestore(getActivity(), item, new Notifier() {
                    @Override
                    public void onNotify() {
                        getParentFragmentManager().popBackStack();
                    }
                });
            }
        });

        RowAttachUtils.attachFragment(getParentFragmentManager(), browser);
    }

    /**
     * The row id is a long and is cast to int for the switch, which is safe for the literal ids 1
     * to 8 and -1. Ids with no case, such as the -1 headers, fall through without effect.
     */
    @Override
    public void onGuidedActionClicked(GuidedAction action) {

        final android.content.Context activityContext = getActivity();
        final int actionId = (int) action.getId();

        // Passed to the database and image cache dialogs so the row descriptions are recomputed as
        // soon as those operations report back, without waiting for onResume.
        Notifier cacheChangedNotifier = new Notifier() {
            @Override
            public void onNotify() {
                refreshCacheSizes();
            }
        };

        switch (actionId) {

            // Rows 1 and 2 launch a separate file manager activity; returning from it resumes this
            // fragment, and onResume then refreshes the sizes.
            case 1:
                ActivityTvFileManager.startFileManager(activityContext);
                break;

            case 2:
                ActivityTvFileManager.startFileManagerFromCache(activityContext);
                break;

            case 3:
                SettingsDialogs.confirmOptimizeDatabase(activityContext, cacheChangedNotifier);
                break;

            case 4:
                SettingsDialogs.confirmClearImageCache(activityContext, cacheChangedNotifier);
                break;

            case 5:
                // On Android 10 or later the wizard is exported straight into the files root with
                // a no-op notifier, skipping both the folder step and the permission request.
                // Older versions need the storage permission before the folder wizard is attached.
                if (DeviceInfo.isAndroid10OrLater()) {
                    WizardExporter.exportWizard(activityContext, BaseApplication.getFilesRoot(), new Notifier() {
                        @Override
                        public void onNotify() {
                        }
                    });
                } else if (BaseApplication.hasStoragePermission(getActivity())) {
                    RowAttachUtils.attachFragment(getParentFragmentManager(), CreateFolderWizard.create(this));
                } else {
                    // After a grant the launcher's callback opens the folder step.
                    writePermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                break;

            case 6:
                // On Android 10 or later exportBackup runs directly with no picker; older versions
                // go through showBackupStep, asking for permission first if needed.
                if (DeviceInfo.isAndroid10OrLater()) {
                    AttributeParser.exportBackup(activityContext);
                } else if (BaseApplication.hasStoragePermission(getActivity())) {
                    showBackupStep();
                } else {
                    backupPermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                break;

            // Unlike cases 5 and 6, no permission check happens here, because showRestoreFileStep
            // performs its own check.
            case 7:
                if (DeviceInfo.isAndroid10OrLater()) {
                    showRestoreOptionsStep();
                } else {
                    showRestoreFileStep();
                }
                break;

            case 8:
                // Cancel does nothing. Confirm clears every home-screen channel and then shows the
                // success string through showWarning.
                DialogUtils.showConfirmDialog(activityContext, activityContext.getString(R.string.settings_data_androidtv_reset), activityContext.getString(R.string.settings_data_androidtv_reset_description), activityContext.getString(R.string.reset), activityContext.getString(R.string.cancel), new DialogUtils.ConfirmCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        HomeChannelHelper.clearAllChannels(activityContext);
                        ToastExtended.showWarning(activityContext, R.string.success);
                    }
                });
                break;
        }

    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        // The four arguments are the guidance title, description, breadcrumb and icon shown beside
        // the action list.
        return new GuidanceStylist.Guidance(getString(R.string.settings_data),
                getString(R.string.settings_data_description),
                getString(R.string.settings),
                DrawableLoader.Images.getDrawable(getActivity(), R.drawable.tv_guidestep_data));
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every return to the screen, including after the file manager activity, so
        // the sizes reflect any changes. It relies on onCreateActions having already created rows
        // 1 to 4.
        refreshCacheSizes();
    }

}
