/*
 * Opens a general file-manager browser over a directory given by intent extras, and opens files
 * from it. The two launchers fill in the title, extension filter and start directory extras, and
 * onCreate hands these to the fragment in file-manager mode. Selecting an entry downloads it to
 * the cache directory and then opens it with AndroidUtils.openFile, turning the fragment's refresh
 * indicator on and off around the download.
 */
package com.calrinor.iptv.filebrowser.touch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;

import com.iptvsharp.app.R;
import com.calrinor.iptv.BaseApplication;

import filebrowser.ui.FileManagerFragment;
import filebrowser.ui.KeyEventActivity;
import app.dropbox.BrowseMode;
import app.dropbox.FileBrowser;
import app.dropbox.FileBrowserListener;
import app.dropbox.FileItem;
import app.util2.AndroidUtils;

import java.io.File;

public class ActivityTouchFileManager extends KeyEventActivity {

    /**
     * Uses an empty extension filter and the app's files root as the start directory; the title is
     * the fixed text "File Manager".
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ActivityTouchFileManager.class);
        intent.putExtra("title", "File Manager");
        intent.putExtra("ext", "");
        intent.putExtra("dir", BaseApplication.getFilesRoot().getAbsolutePath());
        context.startActivity(intent);
    }

    /**
     * Sets the same extras as start, but the caller supplies the directory and extension filter.
     */
    public static void startWithDir(Activity context, String dir, String extension) {
        Intent intent = new Intent(context, ActivityTouchFileManager.class);
        intent.putExtra("title", "File Manager");
        intent.putExtra("ext", extension);
        intent.putExtra("dir", dir);
        context.startActivity(intent);
    }

    public FileManagerFragment fragment;

    public String rootPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.touch_activity_container_toolbar);

        // Fallback title used when the fragment reports an empty directory name.
        rootPath = getString(R.string.folder_root);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Create the file browser fragment
        fragment = FileManagerFragment.newInstance(getIntent().getStringExtra("title"),
                getIntent().getStringExtra("ext"),
                getIntent().getStringExtra("dir"),
                BrowseMode.FileManager);
        // A fresh fragment built from the same extras replaces the container's content on every
        // onCreate, including after recreation.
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
                // Entries are copied into the cache directory before opening. Progress shows from
                // onStart until onSuccess or onError.
                item.download2(BaseApplication.getCacheDirectory(), new FileBrowser.DownloadCallback() {
                    @Override
                    public void onSuccess(File file) {
                        // The indicator is stopped first, and the file is then opened from its
                        // cached copy.
                        fragment.stopRefreshing();
                        AndroidUtils.openFile(fragment.getActivity(), file);
                    }

                    @Override
                    public void onStart() {
                        fragment.startRefreshing();
                    }

                    @Override
                    public void onError() {
                        // On failure only the indicator stops; no message is shown here.
                        fragment.stopRefreshing();
                    }
                });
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
        // Inflates only the base menu. This screen has no actions of its own, and item clicks go
        // to the superclass.
        getMenuInflater().inflate(R.menu.activity_touch_base, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up button behaves like back.
        onBackPressed();
        return true;
    }
}
