/*
 * Lets the user pick a folder under the app's files root and export a wizard there. onCreate
 * builds a select-folder browser fragment filtered by the wizard extension and wires a listener
 * that keeps the toolbar title on the current directory. The toolbar OK action checks the
 * browser's current item, hands its path to WizardExporter, and reloads the list once the export
 * reports back.
 */
package com.calrinor.iptv.filebrowser.touch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.iptvsharp.app.R;
import com.calrinor.iptv.BaseApplication;

import filebrowser.ui.FileManagerFragment;
import filebrowser.ui.KeyEventActivity;
import app.callback2.Notifier;
import app.common.BackupConstants;
import app.dropbox.BrowseMode;
import app.dropbox.FileBrowserListener;
import app.dropbox.FileItem;
import app.wizard.WizardExporter;

import java.io.File;

public class ActivityTouchCreateWizard extends KeyEventActivity {

    public static void start(Activity context) {
        context.startActivity(new Intent(context, ActivityTouchCreateWizard.class));
    }

    public FileManagerFragment fragment;

    public String rootPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.touch_activity_container_toolbar);

        // Read before the listener is set up, because the title falls back to it when the
        // directory name is empty.
        rootPath = getString(R.string.folder_root);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Create the file browser fragment
        fragment = FileManagerFragment.newInstance(getString(R.string.dialog_createwizard), BackupConstants.WIZARD_EXTENSION,
                BaseApplication.getFilesRoot().getAbsolutePath(), BrowseMode.SelectFolder);
        // Unlike the backup screen, this one creates and replaces the fragment on every onCreate,
        // including after recreation.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, fragment)
                .commit();

        fragment.setResultListener(new FileBrowserListener() {
            @Override
            public void onNameEntered(String directoryItem) {
                if (!TextUtils.isEmpty(directoryItem)) {
                    getSupportActionBar().setTitle(directoryItem);
                } else {
                    getSupportActionBar().setTitle(rootPath);
                }
            }

            @Override
            public void onFileSelected(File file) {

            }

            @Override
            public void onEntrySelected(FileItem item) {

            }

            @Override
            public void onEntryOpened(FileItem item) {

            }

            @Override
            public void onHiddenChanged(boolean hidden) {
                // Hidden starts the refresh indicator and visible stops it; nothing happens while
                // fragment is null.
                if (fragment != null) {
                    if (hidden) {
                        fragment.startRefreshing();
                    } else {
                        fragment.stopRefreshing();
                    }
                }
            }
        });
    }

    // Menu

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the select-folder OK action; the superclass result decides whether the menu is
        // shown.
        getMenuInflater().inflate(R.menu.activity_touch_selectfolder, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_ok) {
            final FileItem currentFolder = fragment.getFileController().getCurrentItem();
            // Export runs only when there is a current item, that item is not reported as a
            // container, and the browser is not at its root. Otherwise OK does nothing beyond the
            // superclass handling.
            if (currentFolder != null &&
                    !currentFolder.isContainer() &&
                    !fragment.getFileController().isAtRoot()) {
                // The notifier reloads the list so the exported file shows up.
                WizardExporter.exportWizard(this, new File(currentFolder.getFilePath()), new Notifier() {
                    @Override
                    public void onNotify() {
                        fragment.notifyAdapterChanged();
                    }
                });
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
