/*
 * Builds a leanback guided-step screen of interface settings, where each row's numeric id links
 * three places: onCreateActions creates the row, updateActionValues writes its current value from
 * AppSettings, and onGuidedActionClicked changes that value. On/off rows flip their setting in
 * place. Choice rows open an OptionsFragment preselected on the current value, whose listener
 * stores the chosen position and calls updateActionValues again. onResume also runs
 * updateActionValues, so row descriptions are filled before any click and are refreshed after
 * returning from another activity.
 */
package app.settings3;

import app.display.DrawableLoader;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.iptvsharp.app.R;
import com.calrinor.iptv.ActivityStart;

import java.util.Arrays;
import java.util.List;

import app.common.AppSettings;
import app.common.ThemeUtils;

import app.display.BootMode;
import app.display.ColumnMode;

import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import app.refresh.RefreshRegistry;
import app.refresh.RefreshTarget;

import app.tv.actions.RowAttachUtils;

import app.guidance.BaseOptionsFragment;
import app.guidance.OptionsFragment;

import app.util2.DeviceInfo;
import app.util2.StringUtils;

/**
 * Settings page for the interface group; it keeps no fields of its own and reads and writes every
 * value through AppSettings and ThemeUtils.
 */
public class InterfaceSettingsFragment extends BaseOptionsFragment {

    @Override
    public void onCreateActions(List actions, Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();

        // Section headers all use id -1, which no switch case handles, so clicking one does
        // nothing; findActionById should never be called with -1 because three rows share it.
        actions.add(new GuidedAction.Builder(activity)
                .id(-1)
                .title(getString(R.string.settings_group_interface).toUpperCase())
                .build());
        // Rows built with only a title get their description later in updateActionValues, which
        // the click handler depends on when it copies the description into the picker.
        actions.add(new GuidedAction.Builder(activity)
                .id(1)
                .icon(DrawableLoader.load(getActivity(), R.drawable.tv_guidedaction_touch_mode))
                .title(R.string.settings_interface_mode)
                .build());
        actions.add(new GuidedAction.Builder(activity)
                .id(2)
                .icon(DrawableLoader.load(getActivity(), R.drawable.tv_guidedaction_theme))
                .title(R.string.settings_interface_theme)
                .build());
        actions.add(new GuidedAction.Builder(activity)
                .id(3)
                .icon(DrawableLoader.load(getActivity(), R.drawable.tv_guidedaction_language))
                .title(R.string.settings_interface_language)
                .build());

        actions.add(new GuidedAction.Builder(activity)
                .id(5)
                .icon(DrawableLoader.load(getActivity(), R.drawable.tv_guidedaction_bootload_mode))
                .title(R.string.settings_interface_bootload)
                .build());
        // On/off rows carry a fixed description here, and their state is drawn later by
        // applyCheckedStyle rather than by a changing description.
        actions.add(new GuidedAction.Builder(activity)
                .id(4)
                .title(R.string.settings_interface_loadonstart)
                .description(R.string.settings_interface_loadonstart_description)
                .build());

        actions.add(new GuidedAction.Builder(activity)
                .id(6)
                .title(R.string.settings_interface_historykeep)
                .description(R.string.settings_interface_historykeep_description)
                .build());
        actions.add(new GuidedAction.Builder(activity)
                .id(10)
                .title(R.string.settings_interface_showsourceurl)
                .description(R.string.settings_interface_showsourceurl_description)
                .build());

        actions.add(new GuidedAction.Builder(activity)
                .id(7)
                .icon(DrawableLoader.load(getActivity(), R.drawable.tv_guidedaction_list))
                .title(R.string.settings_interface_historykeepitems)
                .description(R.string.settings_interface_historykeepitems_description)
                .build());

        actions.add(new GuidedAction.Builder(activity)
                .id(11)
                .title(R.string.settings_interface_generalplaylist)
                .description(R.string.settings_interface_generalplaylist_description)
                .build());
        actions.add(new GuidedAction.Builder(activity)
                .id(15)
                .title(R.string.settings_interface_voicesearch)
                .build());

        // Second section: per-list column layouts, each stored as its own ColumnMode setting.
        actions.add(new GuidedAction.Builder(activity)
                .id(-1)
                .title(getString(R.string.settings_interface_modeview).toUpperCase())
                .build());
        actions.add(new GuidedAction.Builder(activity)
                .id(12)
                .icon(DrawableLoader.load(getActivity(), R.drawable.tv_guidedaction_modeview))
                .title(R.string.settings_interface_modeview_playlist)
                .build());
        actions.add(new GuidedAction.Builder(activity)
                .id(14)
                .icon(DrawableLoader.load(getActivity(), R.drawable.tv_guidedaction_modeview))
                .title(R.string.settings_interface_modeview_bookmarks)
                .build());
        actions.add(new GuidedAction.Builder(activity)
                .id(13)
                .icon(DrawableLoader.load(getActivity(), R.drawable.tv_guidedaction_modeview))
                .title(R.string.settings_interface_modeview_history)
                .build());

        // Third section: the density info row only shows screen data, and the row after it changes
        // the stored density.
        actions.add(new GuidedAction.Builder(activity)
                .id(-1)
                .title(getString(R.string.settings_interface_density_group).toUpperCase())
                .build());
        actions.add(new GuidedAction.Builder(activity)
                .id(8)
                .icon(DrawableLoader.load(getActivity(), R.drawable.tv_guidedaction_info))
                .title(R.string.settings_interface_density_info)
                .description(R.string.settings_interface_density_info_description)
                .build());
        actions.add(new GuidedAction.Builder(activity)
                .id(9)
                .icon(DrawableLoader.load(getActivity(), R.drawable.tv_guidedaction_info))
                .title(R.string.settings_interface_density)
                .build());
    }

    @Override
    public void onResume() {
        // The base class must run first so the action list exists before the rows are looked up by
        // id.
        super.onResume();

        // Refreshing here covers changes made elsewhere, for example after the mode-change
        // activity started by row 1 returns.
        updateActionValues();
    }

    /**
     * Every row is updated the same way: set its description or checked style from the stored
     * setting, then call notifyActionChanged with the row's current position so the list redraws
     * that one row.
     */
    public void updateActionValues() {
        Context context = getActivity();
        // The row shows the app mode: TV when isModeApp, otherwise touch.
        findActionById(1).setDescription(context.getString(AppSettings.isModeApp() ? R.string.init_interface_tv : R.string.init_interface_touch));
        notifyActionChanged(findActionPositionById(1));

        String language2 = AppSettings.getLanguage2();
        // An empty stored language means no explicit choice, so the row shows the autodetect label
        // instead of a blank.
        findActionById(3).setDescription(TextUtils.isEmpty(language2) ? getString(R.string.autodetect) : language2);
        notifyActionChanged(findActionPositionById(3));
        findActionById(2).setDescription(ThemeUtils.getThemeName(context));
        notifyActionChanged(findActionPositionById(2));

        // The boot mode row shows the title that the enum value gives for this context, so it
        // follows the app's locale.
        findActionById(5).setDescription(AppSettings.getModeBootload().getTitle(context));
        notifyActionChanged(findActionPositionById(5));
        findActionById(9).setDescription(AppSettings.formatDensity(getActivity()));
        notifyActionChanged(findActionPositionById(9));

        // The quantity string picks its plural form from the stored count and puts that same count
        // into the text, so a count of 1 and a count of 50 can use different wording.
        findActionById(7).setDescription(String.format(getResources().getQuantityString(R.plurals.items, AppSettings.getHistorySaveItems(), AppSettings.getHistorySaveItems())));
        notifyActionChanged(findActionPositionById(7));

        // The on/off rows pass their current boolean to applyCheckedStyle, which draws the state
        // on that row; the click cases below flip the same setting and call this method again.
        applyCheckedStyle(context, findActionById(4), AppSettings.isLoadOnStart());
        notifyActionChanged(findActionPositionById(4));

        applyCheckedStyle(context, findActionById(6), AppSettings.isHistorySave());
        notifyActionChanged(findActionPositionById(6));

        applyCheckedStyle(context, findActionById(10), AppSettings.isShowSourceUrl());
        notifyActionChanged(findActionPositionById(10));

        applyCheckedStyle(context, findActionById(11), AppSettings.isGeneralPlaylistUse());
        notifyActionChanged(findActionPositionById(11));

        // Voice search reads its state with the activity, while its setter in case 15 takes only
        // the new value.
        applyCheckedStyle(context, findActionById(15), AppSettings.isSearchVoice(getActivity()));
        notifyActionChanged(findActionPositionById(15));

        // The three view-mode rows each show the title of their own ColumnMode setting, even
        // though all three pickers offer the same list of modes.
        findActionById(12).setDescription(AppSettings.getModeViewTvPlaylist().getTitle(context));
        notifyActionChanged(findActionPositionById(12));
        findActionById(14).setDescription(AppSettings.getModeViewTvBookmark().getTitle(context));
        notifyActionChanged(findActionPositionById(14));
        findActionById(13).setDescription(AppSettings.getModeViewTvHistory().getTitle(context));
        notifyActionChanged(findActionPositionById(13));
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        Context context = getActivity();

        // GuidedAction ids are longs; all ids used here are small, so the int cast keeps them
        // unchanged for the switch.
        int actionId = (int)action.getId();

        switch (actionId) {

            case 1: // Interface mode
                // Mode change happens in a separate activity; the row is refreshed by onResume
                // when it returns, not here.
                ActivityStart.startChangeMode(getActivity());
                break;

            case 2: // Set theme
            {
                // Arguments are picker title, subtitle (the row's current value in capitals),
                // breadcrumb, icon, option labels and the preselected index; the subtitle call
                // needs the description set by updateActionValues.
                OptionsFragment fragment = OptionsFragment.newInstance(
                        action.getTitle().toString(),
                        action.getDescription().toString().toUpperCase(),
                        getString(R.string.settings_interface),
                        R.drawable.tv_guidestep_interface,
                        ThemeUtils.getThemeNames(),
                        ThemeUtils.getCurrentTheme()
                );
                fragment.setOnOptionSelectedListener(new OptionsFragment.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(String option, int position) {
                        // The theme is stored by its index in ThemeUtils.getThemeNames, so that
                        // list's order must stay fixed.
                        ThemeUtils.setCurrentTheme(position);

                        // Only the theme, language and density listeners call enableOverride after
                        // saving; the other pickers and toggles do not.
                        AppSettings.enableOverride();

                        updateActionValues();
                    }
                });

                RowAttachUtils.attachFragment(getParentFragmentManager(), fragment);
            }
            break;

            case 3: // Set language
            {
                // set_language_values and set_language are parallel arrays: the label at a
                // position is shown, and the value at the same position is stored.
                final String[] languageValues = getResources().getStringArray(R.array.set_language_values);

                OptionsFragment fragment = OptionsFragment.newInstance(
                        action.getTitle().toString(),
                        action.getDescription().toString().toUpperCase(),
                        getString(R.string.settings_interface),
                        R.drawable.tv_guidestep_interface,
                        getResources().getStringArray(R.array.set_language),
                        Math.max(0, Arrays.asList(languageValues).indexOf(AppSettings.getLanguage2()))
                );
                fragment.setOnOptionSelectedListener(new OptionsFragment.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(String option, int position) {
                        // The array is captured as final so the listener, which runs after this
                        // method returns, indexes the same values that were offered.
                        AppSettings.setLanguage(languageValues[position]);

                        AppSettings.enableOverride();

                        updateActionValues();
                    }
                });

                RowAttachUtils.attachFragment(getParentFragmentManager(), fragment);
            }
            break;

            case 4: // Load on start
            {
                // Toggles have no picker: they flip the stored boolean and redraw straight away.
                AppSettings.setLoadOnStart(!AppSettings.isLoadOnStart());

                updateActionValues();
            }
            break;

            case 5: // Bootload mode
            {
                OptionsFragment fragment = OptionsFragment.newInstance(
                        action.getTitle().toString(),
                        action.getDescription().toString().toUpperCase(),
                        getString(R.string.settings_interface),
                        R.drawable.tv_guidestep_interface,
                        BootMode.getTitles(context),
                        AppSettings.getModeBootload().ordinal()
                );
                fragment.setOnOptionSelectedListener(new OptionsFragment.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(String option, int position) {
                        AppSettings.setModeBootload(BootMode.ofIndex(position));

                        updateActionValues();
                    }
                });

                RowAttachUtils.attachFragment(getParentFragmentManager(), fragment);
            }
            break;

            case 6: // Save history
            {
                AppSettings.setHistorySave(!AppSettings.isHistorySave());

                updateActionValues();
            }
            break;

            case 7: // Save history items
            {
                // The same int array supplies both the labels, through toDisplayStrings, and the
                // stored counts, so position n always stores historyItems[n].
                final int[] historyItems = getResources().getIntArray(R.array.history_keep_items);

                OptionsFragment fragment = OptionsFragment.newInstance(
                        action.getTitle().toString(),
                        action.getDescription().toString().toUpperCase(),
                        getString(R.string.settings_interface),
                        R.drawable.tv_guidestep_interface,
                        StringUtils.toDisplayStrings(historyItems),
                        Arrays.binarySearch(historyItems, AppSettings.getHistorySaveItems())
                );
                fragment.setOnOptionSelectedListener(new OptionsFragment.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(String option, int position) {
                        AppSettings.setHistorySaveItems(historyItems[position]);

                        updateActionValues();
                    }
                });

                RowAttachUtils.attachFragment(getParentFragmentManager(), fragment);
            }
            break;

            case 8: // Density info
                // Shows screen details only; no setting is changed, so no refresh is needed.
                DeviceInfo.showScreenInfo(getActivity());
                break;

            case 9: // Density
            {
                final String[] densityValues = getResources().getStringArray(R.array.set_density_value);

                // Matching works on strings, so each entry in set_density_value must be written
                // exactly as getDensity().toString() prints the stored value, or indexOf misses
                // and the picker opens on position 0.
                int selIndex = Arrays.asList(densityValues).indexOf(AppSettings.getDensity().toString());

                OptionsFragment fragment = OptionsFragment.newInstance(
                        action.getTitle().toString(),
                        action.getDescription().toString().toUpperCase(),
                        getString(R.string.settings_interface),
                        R.drawable.tv_guidestep_interface,
                        getResources().getStringArray(R.array.set_density),
                        selIndex == -1 ? 0 : selIndex
                );
                fragment.setOnOptionSelectedListener(new OptionsFragment.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(String option, int position) {
                        // The chosen density string is parsed back to a float before it is stored,
                        // so every entry in set_density_value must parse as a float.
                        AppSettings.setDensity(context, Float.parseFloat(densityValues[position]));

                        AppSettings.enableOverride();

                        updateActionValues();
                    }
                });
                // The picker title puts the device's current screen density into the question text
                // so the user can compare it with the options.
                fragment.setPendingTitle(String.format(getString(R.string.settings_interface_density_question), String.valueOf(DeviceInfo.getScreenDensity(getActivity()))));

                RowAttachUtils.attachFragment(getParentFragmentManager(), fragment);
            }
            break;

            case 10: // Show source URL
            {
                AppSettings.setShowSourceUrl(!AppSettings.isShowSourceUrl());

                updateActionValues();
            }
            break;

                case 11: // General playlist
                {
                    // Flipping the setting and redrawing this screen happen first; the dashboard
                    // is then asked to refresh, since it shows the general playlist too.
                    AppSettings.setGeneralPlaylistUse(!AppSettings.isGeneralPlaylistUse());
                    updateActionValues();

                    // Only this toggle posts a refresh request to another screen; the others
                    // change only their own setting and row.
                    RefreshRegistry.post(RefreshTarget.refreshDashboard);
                }
                break;

            case 12: // Playlist view mode
            {
                // View-mode pickers use the simpler factory with only a title, labels and
                // selection, so they show no breadcrumb or icon.
                OptionsFragment fragment = OptionsFragment.newInstanceWithTitles(
                        action.getTitle().toString().toUpperCase(),
                        StringUtils.resolveTitles(getActivity(), ColumnMode.getTitleIds()),
                        AppSettings.getModeViewTvPlaylist().ordinal()
                );
                fragment.setOnOptionSelectedListener(new OptionsFragment.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(String option, int position) {
                        AppSettings.setModeViewTvPlaylist(ColumnMode.ofIndex(position));

                        updateActionValues();
                    }
                });

                RowAttachUtils.attachFragment(getParentFragmentManager(), fragment);
            }
            break;

            case 13: // History view mode
            {
                // Same picker as the playlist case but reads and writes the history layout
                // setting.
                OptionsFragment fragment = OptionsFragment.newInstanceWithTitles(
                        action.getTitle().toString().toUpperCase(),
                        StringUtils.resolveTitles(getActivity(), ColumnMode.getTitleIds()),
                        AppSettings.getModeViewTvHistory().ordinal()
                );
                fragment.setOnOptionSelectedListener(new OptionsFragment.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(String option, int position) {
                        AppSettings.setModeViewTvHistory(ColumnMode.ofIndex(position));

                        updateActionValues();
                    }
                });

                RowAttachUtils.attachFragment(getParentFragmentManager(), fragment);
            }
            break;

            case 14: // Bookmarks view mode
            {
                // Same picker again, bound to the bookmarks layout setting; its id 14 is shown
                // above 13 in the list.
                OptionsFragment fragment = OptionsFragment.newInstanceWithTitles(
                        action.getTitle().toString().toUpperCase(),
                        StringUtils.resolveTitles(getActivity(), ColumnMode.getTitleIds()),
                        AppSettings.getModeViewTvBookmark().ordinal()
                );
                fragment.setOnOptionSelectedListener(new OptionsFragment.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(String option, int position) {
                        AppSettings.setModeViewTvBookmark(ColumnMode.ofIndex(position));

                        updateActionValues();
                    }
                });

                RowAttachUtils.attachFragment(getParentFragmentManager(), fragment);
            }
            break;

            case 15: // Voice search
            {
                // The current state is read with the activity, as in updateActionValues, so the
                // toggle flips the value the row is showing.
                AppSettings.setSearchVoice(!AppSettings.isSearchVoice(getActivity()));

                updateActionValues();
            }
            break;

        }
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        // Left-hand guidance panel: title, description, breadcrumb and icon, where the icon is the
        // same drawable the pickers on this page use.
        return new GuidanceStylist.Guidance(
                getString(R.string.settings_interface),
                getString(R.string.settings_interface_description),
                getString(R.string.settings),
                DrawableLoader.load(getActivity(), R.drawable.tv_guidestep_interface));
    }
}
