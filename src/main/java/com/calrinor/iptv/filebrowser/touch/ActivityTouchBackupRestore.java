/*
 * Hosts a file browser for choosing where to write a backup or which backup file to restore, and
 * picks the mode from a boolean intent extra. onCreate adds or reattaches the browser fragment and
 * wires its listener. In backup mode, the menu's backup action writes through the fragment's file
 * controller; in restore mode, selecting an entry asks for restore confirmation. A
 * storage-permission request runs on first creation and reloads the list when the permission is
 * granted.
 */
package com.calrinor.iptv.filebrowser.touch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;

import com.iptvsharp.app.R;
import com.calrinor.iptv.BaseApplication;

import app.backup.AttributeParser;
import filebrowser.ui.FileManagerFragment;
import filebrowser.ui.KeyEventActivity;
import app.callback2.Notifier;
import app.common.AppSettings;
import app.common.BackupConstants;
import app.dropbox.BrowseMode;
import app.dropbox.FileBrowserListener;
import app.dropbox.FileItem;

import java.io.File;

public class ActivityTouchBackupRestore extends KeyEventActivity {

    // Launchers

    public static void startBackup(Context context) {
        Intent intent = new Intent(context, ActivityTouchBackupRestore.class);
        // FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a context that is not an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("mode", true);
        context.startActivity(intent);
    }

    public static void startRestore(Context context) {
        Intent intent = new Intent(context, ActivityTouchBackupRestore.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("mode", false);
        context.startActivity(intent);
    }

    // UI

    public FileManagerFragment fragment;

    /**
     * true means backup and false means restore; a missing extra defaults to backup.
     */
    public boolean isBackupMode() {
        return getIntent().getBooleanExtra("mode", true);
    }

    // Activity

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.touch_activity_container_toolbar);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Create the file browser fragment
        if (savedInstanceState == null) {
            if (isBackupMode()) {
                fragment = FileManagerFragment.newInstance(getString(R.string.settings_tools_backup), BackupConstants.BACKUP_EXTENSION,
                        AppSettings.getFilemanagerPath(), BrowseMode.UploadFile);
            } else {
                fragment = FileManagerFragment.newInstance(getString(R.string.settings_tools_restore), BackupConstants.BACKUP_EXTENSION,
                        AppSettings.getFilemanagerPath(), BrowseMode.SelectFile);
            }
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content, fragment)
                    .commit();
        } else {
            // After recreation, the framework restores the fragment itself, so it is looked up by
            // container id instead of being added a second time.
            fragment = (FileManagerFragment) getSupportFragmentManager().findFragmentById(R.id.content);
        }

            // The listener is set on both paths, so a reattached fragment also gets a listener
            // bound to the current activity instance.
            fragment.setResultListener(new FileBrowserListener() {
                @Override
                public void onNameEntered(String directoryItem) {
                    // An empty directory name falls back to a description that depends on the mode
                    // as the title.
                    if (!TextUtils.isEmpty(directoryItem)) {
                        getSupportActionBar().setTitle(directoryItem);
                    } else {
                        getSupportActionBar().setTitle(isBackupMode() ? R.string.settings_tools_backup_description :
                                R.string.settings_tools_restore_description);
                    }
                }

                @Override
                public void onFileSelected(File file) {

                }

                @Override
                public void onEntrySelected(FileItem item) {
                    // Selection does nothing in backup mode; in restore mode, confirmation goes
                    // through AttributeParser with a notifier that does nothing.
                    if (!isBackupMode()) {
                        AttributeParser.confirmRestore(fragment.getActivity(), item, new Notifier() {
                            @Override
                            public void onNotify() {
                            }
                        });
                    }
                }

                @Override
                public void onEntryOpened(FileItem item) {

                }

                @Override
                public void onHiddenChanged(boolean hidden) {
                    // Hidden starts the refresh indicator, and visible stops it.
                    if (hidden) {
                        fragment.startRefreshing();
                    } else {
                        fragment.stopRefreshing();
                    }
                }
            });

        // Permission is requested only on first creation, not after rotation or another
        // recreation.
        if (savedInstanceState == null) {
            if (!BaseApplication.hasStoragePermission(this)) {
                permissionLauncher.launch(
                        "android.permission.WRITE_EXTERNAL_STORAGE"
                );
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Restore mode inflates nothing, so its toolbar has no backup action.
        if (isBackupMode()) {
            getMenuInflater().inflate(R.menu.activity_touch_backup, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_backup) {
            // The backup writes through the fragment's current file controller. When it completes,
            // the notifier reloads the list so the new file appears.
            AttributeParser.startBackup(this, fragment.getFileController(), new Notifier() {
                @Override
                public void onNotify() {
                    fragment.notifyAdapterChanged();
                }
            });
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    // Permissions

    public ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ActivityResultCallback<Boolean>() {
        // The launcher is registered as a field initializer, which runs before onCreate;
        // registerForActivityResult must be called before the activity starts.
        @Override
        public void onActivityResult(Boolean result) {
            onPermissionResult(result);
        }

        // Unboxes the result, so a null Boolean would throw. A grant reloads the fragment's list,
        // and a denial changes nothing.
        public void onPermissionResult(Boolean granted) {
            if (granted) {
                fragment.notifyAdapterChanged();
            }
        }
    });
}
