/*
 * Hosts one TV options screen, chosen by the integer "type" extra of the launching Intent.
 * onCreate reads that number and builds the matching BaseOptionsFragment, some of them from the
 * serialized "object" extra and the further "object2"/"object3" extras. It then attaches the
 * fragment over the content view through RowAttachUtils.attachAt. The player choice (3000) and the
 * playlist-group filter (203) return the pick with setResult and then finish.
 */
package com.calrinor.iptv.ui.tv.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.iptvsharp.app.R;

import app.common.ThemeUtils;

import app.model.Channel;
import app.model.ProgramRecord;
import app.model.ProgramReminder;

import app.guidance.BaseOptionsFragment;
import app.guidance.OptionsFragment;

import app.options.BookmarkOptionsFragment;
import app.options.ChannelSelectionActions;
import app.options.EpgOptionsFragment;
import app.options.EpgOptionsFragment2;
import app.options.MainOptionsFragment;
import app.options.MainOptionsFragment2;
import app.options.PlaylistOptionsFragment;
import app.options.PlaylistOptionsFragment2;
import app.options.PlaylistOptionsFragment3;
import app.options.WizardOptionsFragment;
import app.options.WizardSettingsFragment;

import app.folderbrowser.PlayerChoiceFragment;

import app.tv.actions.RowAttachUtils;

import app.util2.DeviceInfo;
import app.util2.LocaleUtils;

public class ActivityTvOptions extends FragmentActivity {

    /**
     * Passes the base context through LocaleUtils.wrapContext before the framework stores it, so
     * everything this activity resolves from its base context goes through the wrapped one.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleUtils.wrapContext(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Density and locale are applied first, and setTheme has to run before super.onCreate so
        // the window is built with the options style.
        DeviceInfo.applyFixedDensity(this);
        LocaleUtils.initLocale(this);
        setTheme(ThemeUtils.resolveStyleAttr(this, R.attr.styleActivityOptions, R.style.Theme_TV_Options));
        super.onCreate(savedInstanceState);

        // Stays null when "type" is missing (read as 0) or matches no case below, and then null is
        // what attachAt receives.
        BaseOptionsFragment fragment = null;

        Intent intent = getIntent();

        switch(intent.getIntExtra("type", 0)){
            case 100:
                // The root options screen is the dashboard customisation menu.
                fragment = app.options.OptionsFragment.newInstance();
                break;
            case 104:
                // OptionsObjectContract104 sends the EPG source record.
                fragment = EpgOptionsFragment2.newInstance((ProgramRecord)getIntent().getSerializableExtra("object"));
                break;
            case 101:
                fragment = BookmarkOptionsFragment.newInstance();
                break;
            case 102:
                fragment = PlaylistOptionsFragment.newInstance();
                break;
            case 103:
                fragment = EpgOptionsFragment.newInstance();
                break;
            case 105:
                // OptionsObjectContract105 sends the wizard.
                fragment = WizardOptionsFragment.newInstance((Channel)getIntent().getSerializableExtra("object"));
                break;
            case 2000:
                fragment = ChannelSelectionActions.newInstance();
                break;
            case 3000:
                PlayerChoiceFragment playerChoiceFragment = PlayerChoiceFragment.newInstanceWithoutAction();
                // The listener is what turns the pick into a result: the chosen string goes back
                // under "result_data_string" with RESULT_OK.
                playerChoiceFragment.setListener(new PlayerChoiceFragment.OnPlayerSelectedListener() {
                    @Override
                    public void onSelected(String s) {
                        Intent data = new Intent();
                        data.putExtra("result_data_string", s);
                        ActivityTvOptions.this.setResult(RESULT_OK, data);
                        ActivityTvOptions.this.finish();
                    }
                });
                fragment = playerChoiceFragment;
                break;
            case 204:
                fragment = MainOptionsFragment.newInstance();
                break;
            case 206:
                fragment = MainOptionsFragment2.newInstance();
                break;
            case 205:
                // The "object2" boolean defaults to true when the caller leaves it out; case 202
                // reads it the same way and adds the "object3" string list, which is null if
                // absent.
                fragment = PlaylistOptionsFragment2.newInstance(
                        (ProgramReminder) getIntent().getSerializableExtra("object"),
                        getIntent().getBooleanExtra("object2", true));
                break;
            case 202:
                fragment = PlaylistOptionsFragment3.newInstance(
                        (ProgramReminder) getIntent().getSerializableExtra("object"),
                        getIntent().getBooleanExtra("object2", true),
                        getIntent().getStringArrayListExtra("object3"));
                break;
            case 209:
                fragment = WizardSettingsFragment.newInstance();
                break;
            case 203:
                java.util.ArrayList<String> filterGroups = (java.util.ArrayList<String>)
                        getIntent().getSerializableExtra("object");
                String currentGroup = getIntent().getStringExtra("object2");
                String allText = getString(com.iptvsharp.app.R.string.all_channels).toUpperCase();
                // Inserting the all-channels label at index 0 shifts every group up by one, so a
                // returned index of 0 means all channels.
                filterGroups.add(0, allText);
                // A null or empty current group selects row 0; otherwise indexOf gives the row, or
                // -1 if the name is absent. Example: groups [News, Sports] with current "Sports"
                // become [label, News, Sports], so selectedIdx is 2.
                int selectedIdx = !android.text.TextUtils.isEmpty(currentGroup)
                        ? filterGroups.indexOf(currentGroup) : 0;
                OptionsFragment filterOptions = OptionsFragment.newInstanceWithTitles(
                        getString(com.iptvsharp.app.R.string.select_playlist_group),
                        filterGroups, selectedIdx);
                filterOptions.setOnOptionSelectedListener(new OptionsFragment.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(String title, int i) {
                        Intent data = new Intent();
                        data.putExtra("result_data_string", title);
                        // The index is boxed as a Long and counts the inserted label, so the
                        // caller must subtract one to reach the original list.
                        data.putExtra("result_data_long", Long.valueOf(i));
                        ActivityTvOptions.this.setResult(RESULT_OK, data);
                        ActivityTvOptions.this.finish();
                    }
                });
                fragment = filterOptions;
                break;
        }

        RowAttachUtils.attachAt(this, fragment, android.R.id.content);
    }
}
