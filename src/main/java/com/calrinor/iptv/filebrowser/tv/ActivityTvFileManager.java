/*
 * Opens a TV-styled file browser as a full-screen activity. Each of the three static starters
 * builds the same intent extras and differs only in the start directory put under "mode": the app
 * files root, the folder saved in settings, or the cache directory. onCreate reads those extras
 * back. It hands them, together with fixed strings, an icon and BrowseMode.FileManager, to a
 * FilePickerFragment placed over the whole content view.
 */
package com.calrinor.iptv.filebrowser.tv;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.iptvsharp.app.R;
import com.calrinor.iptv.BaseApplication;

import app.common.AppSettings;
import app.common.ThemeUtils;

import app.filebrowser.FilePickerFragment;

import app.tv.actions.RowAttachUtils;

import app.util2.DeviceInfo;
import app.util2.LocaleUtils;

import app.dropbox.BrowseMode;

public class ActivityTvFileManager extends FragmentActivity {

    public static void startFileManager(Context context) {
        Intent intent = new Intent(context, ActivityTvFileManager.class);
        intent.putExtra("type", R.string.filemanager);
        intent.putExtra("object", "");
        intent.putExtra("mode", BaseApplication.getFilesRoot().getAbsolutePath());
        context.startActivity(intent);
    }

    public static void startFileManagerFromSettings(Context context) {
        Intent intent = new Intent(context, ActivityTvFileManager.class);
        intent.putExtra("type", R.string.filemanager);
        intent.putExtra("object", "");
        intent.putExtra("mode", AppSettings.getFilemanagerPath());
        context.startActivity(intent);
    }

    public static void startFileManagerFromCache(Context context) {
        Intent intent = new Intent(context, ActivityTvFileManager.class);
        intent.putExtra("type", R.string.filemanager);
        intent.putExtra("object", "");
        intent.putExtra("mode", BaseApplication.getCacheDirectory().getAbsolutePath());
        context.startActivity(intent);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleUtils.wrapContext(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Density, locale and theme are all applied before super.onCreate, so views created during
        // creation already use them.
        DeviceInfo.applyFixedDensity(this);

        LocaleUtils.applyLocale(this);

        int theme = ThemeUtils.resolveStyleAttr(this, R.attr.styleActivityGuidedstep, R.style.Theme_TV_GuidedStep);
        setTheme(theme);

        super.onCreate(savedInstanceState);

        // A missing "type" extra reaches the fragment as -1, and the starters here always put an
        // empty string under "object".
        RowAttachUtils.attachAt(this, FilePickerFragment.newInstance(getIntent().getIntExtra("type", -1),
                R.string.filebrowser_desc,
                R.string.empty,
                R.drawable.tv_guidestep_folder,
                getIntent().getStringExtra("object"),
                BrowseMode.FileManager,
                7, getIntent().getStringExtra("mode")), android.R.id.content);
    }
}
