/*
 * Hosts one TV settings screen in guided-step style, with the page chosen by the integer "type"
 * extra. Each static starter launches this activity from a fragment with its own number and the
 * MainCallbacks transition options. onCreate maps that number back to a settings fragment, which
 * RowAttachUtils attaches over the content view. The numbers pair up as 1 info, 2 interface, 3
 * EPG, 4 parental control, 5 sync, 6 data and 7 player. A new page therefore needs both a starter
 * and a case with the same number.
 */
package com.calrinor.iptv.ui.tv.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.iptvsharp.app.R;

import app.common.ThemeUtils;

import app.guidance.BaseOptionsFragment;

import app.settings3.EpgSettingsFragment;
import app.settings3.InfoSettingsFragment;
import app.settings3.InterfaceSettingsFragment;
import app.settings3.ParentControlFragment;
import app.settings3.PlayerSettingsFragment;
import app.settings3.SettingsDataFragment;
import app.settings3.SyncSettingsFragment;

import app.tv.actions.RowAttachUtils;

import app.util2.DeviceInfo;
import app.util2.LocaleUtils;


public class ActivityTvSettings extends FragmentActivity {

    public static void startInfoSettings(Fragment fragment) {
        // The fragment's host activity serves as the Intent's context and for the transition
        // options, so the fragment must be attached when this is called.
        Intent intent = new Intent(fragment.getActivity(), ActivityTvSettings.class);
        intent.putExtra("type", 1);
        fragment.startActivity(intent, MainCallbacks.getTransitionOptions(fragment.getActivity()));
    }

    public static void startDataSettings(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), ActivityTvSettings.class);
        intent.putExtra("type", 6);
        fragment.startActivity(intent, MainCallbacks.getTransitionOptions(fragment.getActivity()));
    }

    public static void startEpgSettings(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), ActivityTvSettings.class);
        intent.putExtra("type", 3);
        fragment.startActivity(intent, MainCallbacks.getTransitionOptions(fragment.getActivity()));
    }

    public static void startSyncSettings(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), ActivityTvSettings.class);
        intent.putExtra("type", 5);
        fragment.startActivity(intent, MainCallbacks.getTransitionOptions(fragment.getActivity()));
    }

    public static void startParentControl(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), ActivityTvSettings.class);
        intent.putExtra("type", 4);
        fragment.startActivity(intent, MainCallbacks.getTransitionOptions(fragment.getActivity()));
    }

    public static void startInterfaceSettings(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), ActivityTvSettings.class);
        intent.putExtra("type", 2);
        fragment.startActivity(intent, MainCallbacks.getTransitionOptions(fragment.getActivity()));
    }

    public static void startPlayerSettings(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), ActivityTvSettings.class);
        intent.putExtra("type", 7);
        fragment.startActivity(intent, MainCallbacks.getTransitionOptions(fragment.getActivity()));
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleUtils.wrapContext(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Density and locale are applied before the theme, as in the other hosts.
        DeviceInfo.applyFixedDensity(this);
        LocaleUtils.initLocale(this);
        // Uses the guided-step theme rather than the options theme of the other hosts, and sets it
        // before super.onCreate so the window is created with it.
        setTheme(ThemeUtils.resolveStyleAttr(this, R.attr.styleActivityGuidedstep, R.style.Theme_TV_GuidedStep));
        super.onCreate(savedInstanceState);

        // Null when "type" is absent (read as 0) or outside 1 to 7, and then that null is passed
        // to attachAt.
        BaseOptionsFragment fragment = null;

        // The cases are listed out of numeric order, with 7 before 3, but the switch matches by
        // value, so their order has no effect.
        switch (getIntent().getIntExtra("type", 0)){
            case 1:
                fragment = new InfoSettingsFragment();
                break;
            case 2:
                fragment = new InterfaceSettingsFragment();
                break;
            case 7:
                fragment = new PlayerSettingsFragment();
                break;
            case 3:
                fragment = new EpgSettingsFragment();
                break;
            case 4:
                fragment = new ParentControlFragment();
                break;
            case 5:
                fragment = new SyncSettingsFragment();
                break;
            case 6:
                fragment = new SettingsDataFragment();
                break;
        }

        RowAttachUtils.attachAt(this, fragment, android.R.id.content);
    }
}
