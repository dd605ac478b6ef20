/*
 * Lets a caller pick a file and returns its local path as an activity result. The launchers pass a
 * title and extension filter and start this screen for a result from an activity or a fragment.
 * onCreate opens a select-file browser at the saved file-manager path. Selecting an entry
 * downloads it into the default directory, then puts the downloaded file's path under
 * "result_data" with RESULT_OK and finishes.
 */
package com.calrinor.iptv.filebrowser.touch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.iptvsharp.app.R;
import com.calrinor.iptv.BaseApplication;

import filebrowser.ui.FileManagerFragment;
import filebrowser.ui.KeyEventActivity;
import app.common.AppSettings;
import app.dropbox.BrowseMode;
import app.dropbox.FileBrowser;
import app.dropbox.FileBrowserListener;
import app.dropbox.FileItem;

import java.io.File;

public class ActivityTouchSelectFile extends KeyEventActivity {

    /**
     * Starting through the fragment sends the result to that fragment's onActivityResult with the
     * given request code.
     */
    public static void startForResultFromFragment(Fragment fragment, int code, String title, String extension) {
        Intent intent = new Intent(fragment.getActivity(), ActivityTouchSelectFile.class);
        intent.putExtra("title", title);
        intent.putExtra("ext", extension);
        fragment.startActivityForResult(intent, code);
    }

    /**
     * The result goes to the calling activity's onActivityResult with the given request code.
     */
    public static void startForResult(Activity context, int code, String title, String extension) {
        Intent intent = new Intent(context, ActivityTouchSelectFile.class);
        intent.putExtra("title", title);
        intent.putExtra("ext", extension);
        context.startActivityForResult(intent, code);
    }

    public FileManagerFragment fragment;

    public String rootPath;

    @Override
    public void onBackPressed() {
        // Leaving by back sets no result, so the caller receives RESULT_CANCELED.
        super.onBackPressed();
    }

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
                AppSettings.getFilemanagerPath(), BrowseMode.SelectFile
        );
        // A new fragment replaces the container's content on every onCreate. It starts from
        // AppSettings.getFilemanagerPath() instead of an intent extra.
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
                // Unlike in the file manager, the copy lands in the default directory instead of
                // the cache. The path returned is that of the downloaded copy, not the original
                // entry.
                item.download2(BaseApplication.getDefaultDir(), new FileBrowser.DownloadCallback() {
                    @Override
                    public void onSuccess(File file) {
                        fragment.stopRefreshing();
                        Intent intent = new Intent();
                        // setResult must run before finish for the caller to receive the path.
                        intent.putExtra("result_data", file.getPath());
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onStart() {
                        fragment.startRefreshing();
                    }

                    @Override
                    public void onError() {
                        // On failure the screen stays open with no result set, so the user can
                        // pick another entry.
                        fragment.stopRefreshing();
                    }
                });
            }

            @Override
            public void onEntryOpened(FileItem item) {

            }

            @Override
            public void onHiddenChanged(boolean hidden) {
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates only the base menu; item clicks are left to the superclass.
        getMenuInflater().inflate(R.menu.activity_touch_base, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
