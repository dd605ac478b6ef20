/*
 * Builds the leanback settings screen for EPG and catch-up options and keeps each row's
 * description in step with the stored values in AppSettings. onCreateActions lays out the rows by
 * fixed ids. refreshActionValues looks them up by those ids to write the current values, and it
 * runs on resume and after every change. Clicking a toggle row flips its setting. Clicking a list
 * row opens an OptionsFragment picker whose listener saves the chosen value and then refreshes the
 * rows.
 */
package app.settings3;

import app.display.DrawableLoader;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.iptvsharp.app.R;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.common.AppSettings;

import app.tv.actions.RowAttachUtils;

import app.guidance.BaseOptionsFragment;

import app.guidance.OptionsFragment;

import app.util2.StringUtils;

import androidx.leanback.widget.GuidedAction;

import androidx.leanback.widget.GuidanceStylist;

/**
 * Row ids are the link between onCreateActions, refreshActionValues and the click switch, so an id
 * changed in one place must be changed in all three.
 */
public class EpgSettingsFragment extends BaseOptionsFragment {

    /**
     * Display order is 1, header, 3, 2, 4, 5, header, 6, 7, so ids do not follow screen position
     * and lookups must go by id.
     */
    @Override
    public void onCreateActions(List actions, Bundle savedInstanceState) {
        FragmentActivity ctx = getActivity();

        actions.add(new GuidedAction.Builder(ctx).id(1L)
                .title(R.string.settings_checkincorrecttime)
                .description(R.string.settings_checkincorrecttime_description).build());

        // Section headers use id -1
        actions.add(new GuidedAction.Builder(ctx).id(-1L).title(getString(R.string.settings_epg).toUpperCase()).build());
        // Rows that open a picker carry the list icon, while the two toggle rows (1 and 5) carry
        // none.
        actions.add(new GuidedAction.Builder(ctx).id(3L).icon(DrawableLoader.Images.getDrawable(getActivity(), R.drawable.tv_guidedaction_list)).title(R.string.settings_epg_refreshtime).build());
        actions.add(new GuidedAction.Builder(ctx).id(2L).icon(DrawableLoader.Images.getDrawable(getActivity(), R.drawable.tv_guidedaction_list)).title(R.string.settings_epg_lines).build());
        actions.add(new GuidedAction.Builder(ctx).id(4L).icon(DrawableLoader.Images.getDrawable(getActivity(), R.drawable.tv_guidedaction_list)).title(R.string.settings_epg_locale).build());
        actions.add(new GuidedAction.Builder(ctx).id(5L).title(R.string.settings_epg_reparseonchangeplaylist).description(R.string.settings_epg_reparseonchangeplaylist_description).build());

        actions.add(new GuidedAction.Builder(ctx).id(-1L).title(getString(R.string.settings_catchup).toUpperCase()).build());
        actions.add(new GuidedAction.Builder(ctx).id(6L).icon(DrawableLoader.Images.getDrawable(getActivity(), R.drawable.tv_guidedaction_list)).title(R.string.settings_catchup_pastdays).build());
        actions.add(new GuidedAction.Builder(ctx).id(7L).icon(DrawableLoader.Images.getDrawable(getActivity(), R.drawable.tv_guidedaction_list)).title(R.string.settings_catchup_deltamin).build());
    }


    /**
     * Descriptions set here are read back as picker subtitles in onGuidedActionClicked, so this
     * has to run before any list row can be clicked.
     */
    public void refreshActionValues() {
        FragmentActivity ctx = getActivity();

        // getQuantityString picks the plural form from the first count and fills the placeholder
        // with the second, so a refresh time of 1 and one of 30 get different wording.
        findActionById(3L).setDescription(String.format(getResources().getQuantityString(R.plurals.mins, AppSettings.getEpgRefreshTime(), AppSettings.getEpgRefreshTime())));
        notifyActionChanged(findActionPositionById(3L));

        findActionById(2L).setDescription(String.valueOf(AppSettings.getEpgLimitLines()));
        notifyActionChanged(findActionPositionById(2L));

        // The stored value is a language code, shown here as the code itself rather than its
        // display name.
        findActionById(4L).setDescription(AppSettings.getEpgPreferLocale(ctx));
        notifyActionChanged(findActionPositionById(4L));

        findActionById(6L).setDescription(String.format(getResources().getQuantityString(R.plurals.days, AppSettings.getCatchupPastDays(), AppSettings.getCatchupPastDays())));
        notifyActionChanged(findActionPositionById(6L));

        findActionById(7L).setDescription(String.format(getResources().getQuantityString(R.plurals.mins, AppSettings.getCatchupFakePeriod(), AppSettings.getCatchupFakePeriod())));
        notifyActionChanged(findActionPositionById(7L));

        // applyCheckedStyle from the base class styles row 1 from the boolean setting, which
        // stands in for a checkbox on these plain rows.
        applyCheckedStyle(ctx, findActionById(1L), AppSettings.isEpgTimeCheck());
        notifyActionChanged(findActionPositionById(1L));

        applyCheckedStyle(ctx, findActionById(5L), AppSettings.isEpgRefreshOnPlaylistChange());
        notifyActionChanged(findActionPositionById(5L));
    }

    /**
     * Ids 1 and 5 toggle at once. Ids 3, 4, 6, 7 and 2 open a picker, and the change is saved only
     * when an option is chosen there. Header rows (-1) match no case and do nothing.
     */
    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        getActivity();

        switch ((int)action.getId()) {
            case 1:
                // Reads the current value and writes its negation, then refreshes so the row style
                // follows.
                AppSettings.setEpgTimeCheck(!AppSettings.isEpgTimeCheck());
                refreshActionValues();
                break;

            case 5:
                AppSettings.setEpgRefreshOnPlaylistChange(!AppSettings.isEpgRefreshOnPlaylistChange());
                refreshActionValues();
                break;

            case 3:
                // The resource array holds both the choices and the values to store. The picker's
                // optIndex points back into this same array, so labels and stored values stay
                // aligned.
                final int[] arr_refresh = getResources().getIntArray(R.array.epg_refresh_time);
                // Arrays.binarySearch finds the preselected index only if the resource array is
                // sorted ascending. For options {1, 3, 6} and a stored 3, it returns 1. A stored
                // value not in the array gives a negative result, which is passed on unchanged.
                OptionsFragment fragment = OptionsFragment.newInstance(action.getTitle().toString(), action.getDescription().toString().toUpperCase(), getString(R.string.settings_epgcatchup), R.drawable.tv_guidestep_epg,
                        StringUtils.toStringArray(arr_refresh), Arrays.binarySearch(arr_refresh, AppSettings.getEpgRefreshTime()));
                // The listener captures the final array, so the index is turned back into a value
                // from the same array the labels were built from.
                fragment.setOnOptionSelectedListener(new OptionsFragment.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(String longOptionText, int optIndex) {
                        AppSettings.setEpgRefreshTime(arr_refresh[optIndex]);
                        refreshActionValues();
                    }
                });
                // The picker is shown through the parent fragment manager, so it replaces this
                // screen within the same container stack.
                RowAttachUtils.attachFragment(getParentFragmentManager(), fragment);
                break;

            case 4:
                // ISO 639 language codes, shown by their names; the chosen code is stored.
                final String[] codes = Locale.getISOLanguages();
                String[] names = new String[codes.length];
                for (int i = 0; i < codes.length; i++) names[i] = new Locale(codes[i]).getDisplayLanguage();
                // fragment was declared in case 3 and is reused here, which works because switch
                // cases share one scope. indexOf returns -1 when the stored code is not among the
                // ISO languages.
                fragment = OptionsFragment.newInstance(action.getTitle().toString(), action.getDescription().toString().toUpperCase(), getString(R.string.settings_epgcatchup), R.drawable.tv_guidestep_epg,
                        names, Arrays.asList(codes).indexOf(AppSettings.getEpgPreferLocale(getActivity())));
                fragment.setOnOptionSelectedListener(new OptionsFragment.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(String longOptionText, int optIndex) {
                        // Stores the code, not the shown name, so the saved value does not depend
                        // on the UI language.
                        AppSettings.setEpgPreferLocale(codes[optIndex]);
                        refreshActionValues();
                    }
                });
                RowAttachUtils.attachFragment(getParentFragmentManager(), fragment);
                break;

            case 6:
                final int[] arr_days = getResources().getIntArray(R.array.catchup_past_days);
                // Same picker pattern as case 3, over the catch-up past-days array.
                fragment = OptionsFragment.newInstance(action.getTitle().toString(), action.getDescription().toString().toUpperCase(), getString(R.string.settings_epgcatchup), R.drawable.tv_guidestep_epg,
                       StringUtils.toStringArray(arr_days), Arrays.binarySearch(arr_days, AppSettings.getCatchupPastDays()));
                fragment.setOnOptionSelectedListener(new OptionsFragment.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(String longOptionText, int optIndex) {
                        AppSettings.setCatchupPastDays(arr_days[optIndex]);
                        refreshActionValues();
                    }
                });
                RowAttachUtils.attachFragment(getParentFragmentManager(), fragment);
                break;

            case 7:
                final int[] arr_catchup = getResources().getIntArray(R.array.catchup_delta_mins);
                // Same pattern again for the catch-up minute offsets, and the chosen value is
                // saved through setCatchupFakePeriod.
                fragment = OptionsFragment.newInstance(action.getTitle().toString(), action.getDescription().toString().toUpperCase(), getString(R.string.settings_epgcatchup), R.drawable.tv_guidestep_epg,
                        StringUtils.toStringArray(arr_catchup), Arrays.binarySearch(arr_catchup, AppSettings.getCatchupFakePeriod()));
                fragment.setOnOptionSelectedListener(new OptionsFragment.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(String longOptionText, int optIndex) {
                        AppSettings.setCatchupFakePeriod(arr_catchup[optIndex]);
                        refreshActionValues();
                    }
                });
                RowAttachUtils.attachFragment(getParentFragmentManager(), fragment);
                break;

            case 2:
                final int[] arr_lines = getResources().getIntArray(R.array.epg_lines);
                // Same pattern for the EPG line limit. Its row shows the bare number with no
                // plural wording.
                fragment = OptionsFragment.newInstance(action.getTitle().toString(), action.getDescription().toString().toUpperCase(), getString(R.string.settings_epgcatchup), R.drawable.tv_guidestep_epg,
                         StringUtils.toStringArray(arr_lines), Arrays.binarySearch(arr_lines, AppSettings.getEpgLimitLines()));
                fragment.setOnOptionSelectedListener(new OptionsFragment.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(String longOptionText, int optIndex) {
                        AppSettings.setEpgLimitLines(arr_lines[optIndex]);
                        refreshActionValues();
                    }
                });
                RowAttachUtils.attachFragment(getParentFragmentManager(), fragment);
                break;
        }
    }

    /**
     * Supplies the header panel: the title, its description, the parent breadcrumb "settings", and
     * the EPG step icon.
     */
    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        return new GuidanceStylist.Guidance(getString(R.string.settings_epgcatchup), getString(R.string.settings_epgcatchup_description), getString(R.string.settings), DrawableLoader.Images.getDrawable(getActivity(), R.drawable.tv_guidestep_epg));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume fills the descriptions on first display. It also picks up
        // values changed while another screen was on top.
        refreshActionValues();
    }

}
