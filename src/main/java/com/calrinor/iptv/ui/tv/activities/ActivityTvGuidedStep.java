/*
 * Shows one guided-step options screen in a dedicated theme, picked by the integer "type" extra: 1
 * gives EpgGuidedStep, 2 PremiumFragment and 3 NotificationsFragment. The launch methods write
 * "type", "object" and "mode", and in one case "time". onCreate reads these back with defaults and
 * attaches the fragment to the window's content view.
 */
package com.calrinor.iptv.ui.tv.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.iptvsharp.app.R;

import app.common.ThemeUtils;
import app.folderbrowser.EpgGuidedStep;
import app.folderbrowser.NotificationsFragment;
import app.folderbrowser.PremiumFragment;
import app.tv.actions.RowAttachUtils;
import app.guidance.BaseOptionsFragment;
import app.util2.DeviceInfo;
import app.util2.LocaleUtils;

public class ActivityTvGuidedStep extends MainCallbacks {

    public static void launchType2(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), ActivityTvGuidedStep.class);
        intent.putExtra("type", 2);
        fragment.startActivity(intent, MainCallbacks.launchOptions(fragment.getActivity()));
    }

    public static void launchType3(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), ActivityTvGuidedStep.class);
        intent.putExtra("type", 3);
        fragment.startActivity(intent, MainCallbacks.launchOptions(fragment.getActivity()));
    }

    public static void launchType1Timed(Fragment fragment, long programId) {
        Intent intent = new Intent(fragment.getActivity(), ActivityTvGuidedStep.class);
        intent.putExtra("type", 1);
        intent.putExtra("object", programId);
        intent.putExtra("mode", false);
        fragment.startActivity(intent, MainCallbacks.launchOptions(fragment.getActivity()));
    }

    /**
     * Sends the same extras as launchType1Timed, but starts the activity without the launch
     * options bundle.
     */
    public static void launchType1Unmoded(Fragment fragment, long programId) {
        Intent intent = new Intent(fragment.getActivity(), ActivityTvGuidedStep.class);
        intent.putExtra("type", 1);
        intent.putExtra("mode", false);
        intent.putExtra("object", programId);
        fragment.startActivity(intent);
    }

    /**
     * This is the only launcher that sets "time", and the only one that sends mode true; the
     * others leave "time" out, so onCreate falls back to the current clock.
     */
    public static void launchWithModeAndTime(Fragment fragment, long programId, long time) {
        Intent intent = new Intent(fragment.getActivity(), ActivityTvGuidedStep.class);
        intent.putExtra("type", 1);
        intent.putExtra("mode", true);
        intent.putExtra("object", programId);
        intent.putExtra("time", time);
        fragment.startActivity(intent, MainCallbacks.launchOptions(fragment.getActivity()));
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // The context passed up is the one LocaleUtils.wrapContext returns, so the activity's
        // resources resolve through it from the first lookup.
        super.attachBaseContext(LocaleUtils.wrapContext(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Density, locale and theme are applied before super.onCreate so they are in place before
        // the framework and the fragment create any views.
        DeviceInfo.applyFixedDensity(this);
        LocaleUtils.applyLocale(this);
        setTheme(ThemeUtils.resolveStyleAttr(this, R.attr.styleActivityGuidedstep, R.style.Theme_TV_GuidedStep));
        super.onCreate(savedInstanceState);
        BaseOptionsFragment fragment = null;
        switch (getIntent().getIntExtra("type", 0)) {
            case 1:
                // Example: launchType1Timed sends mode false and the id but no time, so the
                // fragment gets that id and System.currentTimeMillis() as read at this moment. A
                // missing id becomes -1.
                fragment = EpgGuidedStep.newInstance(getIntent().getBooleanExtra("mode", false),
                        getIntent().getLongExtra("object", -1), getIntent().getLongExtra("time", System.currentTimeMillis()));
                break;
            case 2:
                fragment = PremiumFragment.newInstance();
                break;
            case 3:
                fragment = NotificationsFragment.newInstance();
                break;
        }
        RowAttachUtils.attachAt(this, fragment, android.R.id.content);
    }
}
