/*
 * Shows one action card for a TV item, picked by the integer "type" extra. onCreate fills a single
 * args Bundle from the launching Intent and sets it on a newly built BaseOptionsFragment. It then
 * attaches that fragment over the content view with RowAttachUtils.attachAt.
 */
package com.calrinor.iptv.ui.tv.activities;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.iptvsharp.app.R;

import app.common.ThemeUtils;

import app.tv.actions.RowAttachUtils;

import app.guidance.BaseOptionsFragment;

import app.options.AddSourceFragment;
import app.options.AppInfoFragment;
import app.options.ChannelOptionsFragment;
import app.options.EpgActionsFragment;
import app.options.FolderActionsFragment;
import app.options.ItemActionsFragment;
import app.options.PlaylistActionsFragment;

import app.util2.DeviceInfo;
import app.util2.LocaleUtils;

public class ActivityTvOptionsCard extends FragmentActivity {

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleUtils.wrapContext(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        DeviceInfo.applyFixedDensity(this);
        LocaleUtils.initLocale(this);
        // The theme must be set before super.onCreate for the window to use it.
        setTheme(ThemeUtils.resolveStyleAttr(this, R.attr.styleActivityOptions, R.style.Theme_TV_Options));
        super.onCreate(savedInstanceState);

        // Stays null when "type" is absent (read as 0) or unlisted, and that null reaches
        // attachAt.
        BaseOptionsFragment fragment = null;

        // One Bundle serves whichever case runs; every case but 3001 copies the serialized
        // "object" extra into it under the same key.
        Bundle args = new Bundle();

        switch (getIntent().getIntExtra("type", 0)){
            case 1000:
                fragment = new ChannelOptionsFragment();
                args.putSerializable("object", getIntent().getSerializableExtra("object"));
                // Only the channel card gets the "dashboard" flag, which is false when the caller
                // omits it.
                args.putBoolean("dashboard", getIntent().getBooleanExtra("dashboard", false));
                fragment.setArguments(args);
                break;
            case 1001:
                fragment = new FolderActionsFragment();
                args.putSerializable("object", getIntent().getSerializableExtra("object"));
                fragment.setArguments(args);
                break;
            case 1002:
                fragment = new PlaylistActionsFragment();
                args.putSerializable("object", getIntent().getSerializableExtra("object"));
                fragment.setArguments(args);
                break;
            case 1003:
                fragment = new EpgActionsFragment();
                args.putSerializable("object", getIntent().getSerializableExtra("object"));
                fragment.setArguments(args);
                break;
            case 1004:
                fragment = new ItemActionsFragment();
                args.putSerializable("object", getIntent().getSerializableExtra("object"));
                fragment.setArguments(args);
                break;
            case 1005:
                fragment = new AppInfoFragment();
                args.putSerializable("object", getIntent().getSerializableExtra("object"));
                fragment.setArguments(args);
                break;
            case 3001:
                // AddSourceFragment takes nothing from the Intent, but still receives the empty
                // Bundle, so its arguments are an empty Bundle rather than null.
                fragment = new AddSourceFragment();
                fragment.setArguments(args);
                break;
        }

        RowAttachUtils.attachAt(this, fragment, android.R.id.content);
    }
}
