/*
 * Hosts one guided-step editing fragment, chosen by the "type" extra, using the same density,
 * locale and theme setup as the other guided-step activity, but as a plain FragmentActivity. Types
 * 1, 200 and 208 build a PlaylistEditFragment; 201 and 207 build an EpgSettingsFragment. Each
 * fragment gets a ProgressCallback that ends the activity. onBegin finishes with no result set,
 * which a caller started for result sees as RESULT_CANCELED. onProgress returns RESULT_OK with the
 * saved item's id under "result_data_long".
 */
package com.calrinor.iptv.ui.tv.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.iptvsharp.app.R;

import app.callback2.ProgressCallback;
import app.common.ThemeUtils;

import app.model.Favorite;
import app.model.ProgramReminder;
import app.model.ProgramRecord;
import app.model.Schedule;

import app.folderbrowser.EpgSettingsFragment;
import app.folderbrowser.PlaylistEditFragment;

import app.guidance.BaseOptionsFragment;

import app.util2.DeviceInfo;
import app.util2.LocaleUtils;

import app.tv.actions.RowAttachUtils;

public class ActivityTvModify extends FragmentActivity {

    /**
     * This launcher uses startActivity, not startActivityForResult, so the result set in
     * onProgress never reaches this caller.
     */
    public static void start(Activity activity, String uriStr) {
        Intent intent = new Intent(activity, ActivityTvModify.class);
        intent.putExtra("type", 1);
        intent.putExtra("object", uriStr);
        activity.startActivity(intent);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleUtils.wrapContext(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Density, locale and theme are all applied before super.onCreate so they are in effect
        // when the window and fragment views are created.
        DeviceInfo.applyFixedDensity(this);
        LocaleUtils.applyLocale(this);
        setTheme(ThemeUtils.resolveStyleAttr(this, R.attr.styleActivityGuidedstep, R.style.Theme_TV_GuidedStep));
        super.onCreate(savedInstanceState);
        BaseOptionsFragment fragment = null;
        switch (getIntent().getIntExtra("type", 0)) {
            case 1:
                // The "object" extra is read here as a URI string; if the extra is missing, the
                // fragment receives null.
                fragment = PlaylistEditFragment.newInstanceForUri(getIntent().getStringExtra("object"));
                ((PlaylistEditFragment) fragment).setEditCallback(new ProgressCallback() {
                    @Override
                    public void onBegin() {
                        finish();
                    }

                    @Override
                    public void onProgress(Object item) {
                        Intent intent = new Intent();
                        // The callback item is cast to ProgramReminder, so the fragment must pass
                        // that type; its id is the long the caller reads back.
                        intent.putExtra("result_data_long", ((ProgramReminder) item).getId());
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                });
                break;
            case 200:
                // "dashboard" defaults to false when the caller leaves it out, and the same holds
                // for type 201.
                fragment = PlaylistEditFragment.newInstanceForDashboard(getIntent().getBooleanExtra("dashboard", false));
                ((PlaylistEditFragment) fragment).setEditCallback(new ProgressCallback() {
                    @Override
                    public void onBegin() {
                        finish();
                    }

                    @Override
                    public void onProgress(Object item) {
                        Intent intent = new Intent();
                        intent.putExtra("result_data_long", ((ProgramReminder) item).getId());
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                });
                break;
            case 201:
                fragment = EpgSettingsFragment.newDashboardInstance(getIntent().getBooleanExtra("dashboard", false));
                ((EpgSettingsFragment) fragment).setCallback(new ProgressCallback() {
                    @Override
                    public void onBegin() {
                        finish();
                    }

                    @Override
                    public void onProgress(Object item) {
                        Intent intent = new Intent();
                        // EpgSettingsFragment's callbacks cast to ProgramRecord instead, so the
                        // two fragment kinds report ids of different record types under the same
                        // result key.
                        intent.putExtra("result_data_long", ((ProgramRecord) item).getId());
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                });
                break;
            case 207:
                // Types 207 and 208 read "object" as a Serializable Favorite and Schedule
                // respectively; an extra of another class fails the cast.
                fragment = EpgSettingsFragment.newInstanceFromSource((Favorite) getIntent().getSerializableExtra("object"));
                ((EpgSettingsFragment) fragment).setCallback(new ProgressCallback() {
                    @Override
                    public void onBegin() {
                        finish();
                    }

                    @Override
                    public void onProgress(Object item) {
                        Intent intent = new Intent();
                        intent.putExtra("result_data_long", ((ProgramRecord) item).getId());
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                });
                break;
            case 208:
                fragment = PlaylistEditFragment.newInstanceForSource((Schedule) getIntent().getSerializableExtra("object"));
                ((PlaylistEditFragment) fragment).setEditCallback(new ProgressCallback() {
                    @Override
                    public void onBegin() {
                        finish();
                    }

                    @Override
                    public void onProgress(Object item) {
                        Intent intent = new Intent();
                        intent.putExtra("result_data_long", ((ProgramReminder) item).getId());
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                });
                break;
        }
        // No setContentView is called, so the chosen fragment is attached straight to the window's
        // content view.
        RowAttachUtils.attachAt(this, fragment, android.R.id.content);
    }
}
