/*
 * Lets the user change interface settings: mode, theme, boot mode, density, history and language,
 * plus three checkboxes. Checkbox changes go through onPreferenceChange, which onCreate registers.
 * Other keys open a dialog or an activity from onPreferenceTreeClick, and the dialog callbacks
 * call refreshFromOuter so the summaries are rebuilt from AppSettings and ThemeUtils.
 * refreshSummaries also runs on each onResume, which picks up changes made outside the dialogs,
 * such as in the mode activity.
 */
package app.settings;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;

import com.iptvsharp.app.R;
import com.calrinor.iptv.ActivityStart;

import java.util.Arrays;

import app.callback2.Notifier;
import app.common.AppSettings;
import app.common.SettingsDialogs;
import app.common.ThemeUtils;
import app.display.BootMode;
import app.util2.DeviceInfo;
import app.util2.DialogUtils;

public class InterfaceSettingsFragment extends BaseSettingsFragment implements Preference.OnPreferenceChangeListener {
    /**
     * A static wrapper that the anonymous dialog callbacks call with
     * InterfaceSettingsFragment.this to redraw this instance.
     */
    public static void refreshFromOuter(InterfaceSettingsFragment self) {
        self.refreshSummaries();
    }
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        switch (preference.getKey()) {
            case "load_start":
                AppSettings.setLoadOnStart((Boolean) newValue);
                break;
            case "historykeep":
                AppSettings.setHistorySave((Boolean) newValue);
                break;
            case "show_sourceurl":
                AppSettings.setShowSourceUrl((Boolean) newValue);
                break;
        }
        return true;
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        Context activity = getActivity();
        switch (preference.getKey()) {
            case "mode":
                // Mode switching is handed to ActivityStart. The mode summary is refreshed by
                // onResume once this screen resumes.
                ActivityStart.startChangeMode(activity);
                break;
            case "theme":
                DialogUtils.showSingleChoiceSelected(activity, preference.getTitle().toString(),
                        ThemeUtils.getThemeNames(), ThemeUtils.getCurrentTheme(), new DialogUtils.IndexItemCallback() {
                            @Override
                            public void onIndexItemSelected(int index, String item) {
                                ThemeUtils.setCurrentTheme(index);
                                // Theme and language changes call AppSettings.enableOverride,
                                // while the other dialogs in this method do not.
                                AppSettings.enableOverride();
                                refreshFromOuter(InterfaceSettingsFragment.this);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                break;
            case "bootload":
                DialogUtils.showSingleChoiceSelected(activity, preference.getTitle().toString(),
                        BootMode.getTitles(activity), AppSettings.getModeBootload().ordinal(), new DialogUtils.IndexItemCallback() {
                            @Override
                            public void onIndexItemSelected(int index, String item) {
                                AppSettings.setModeBootload(BootMode.ofIndex(index));
                                refreshFromOuter(InterfaceSettingsFragment.this);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                break;
            case "density":
                // The density dialog handles storing the value itself. This callback only redraws
                // the summaries once it notifies.
                SettingsDialogs.showDensityDialog(getActivity(), preference.getTitle().toString(),
                        new Notifier() {
                            @Override
                            public void onNotify() {
                                refreshFromOuter(InterfaceSettingsFragment.this);
                            }
                        });
                break;
            case "historykeep_items":
                DialogUtils.showSingleChoiceByValue(activity, getString(R.string.settings_interface_historykeepitems),
                        this.getResources().getIntArray(R.array.history_keep_items), AppSettings.getHistorySaveItems(), new DialogUtils.IndexCallback() {
                            @Override
                            public void onIndexSelected(int index) {
                                AppSettings.setHistorySaveItems(index);
                                refreshFromOuter(InterfaceSettingsFragment.this);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                break;
            case "language":
                // set_language_values and set_language are parallel arrays, so a row index picks
                // both a display name and the code stored for it.
                String[] values = this.getResources().getStringArray(R.array.set_language_values);
                String code = AppSettings.getLanguage2();
                int index = Arrays.asList(values).indexOf(code);
                // A stored code not found in the values gives -1, which the check turns into row
                // 0. For example, a code missing from the list preselects the first row.
                DialogUtils.showSingleChoiceSelected( activity, preference.getTitle().toString(),
                        activity.getResources().getStringArray(R.array.set_language),
                        (index > 0 ? index : 0),
                        new DialogUtils.IndexItemCallback() {
                            @Override
                            public void onIndexItemSelected(int index, String value) {
                                // The parameter index here is the chosen row and shadows the outer
                                // preselected index. values can be captured because it is never
                                // reassigned.
                                AppSettings.setLanguage(values[index]);
                                AppSettings.enableOverride();
                                refreshFromOuter(InterfaceSettingsFragment.this);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                break;
            case "density_info":
                DeviceInfo.showScreenInfo( getActivity());
                break;
        }
        return true;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String s) {
    }

    public final void refreshSummaries() {
        FragmentActivity activity = getActivity();
        // When isModeApp is true the TV label is shown, otherwise the touch label.
        findPreference("mode").setSummary(
                AppSettings.isModeApp() ? R.string.init_interface_tv : R.string.init_interface_touch);
        findPreference("theme").setSummary(ThemeUtils.getThemeName(activity));

        String language = AppSettings.getLanguage2();
        // An empty stored language shows the autodetect string, and any other value shows the raw
        // code.
        findPreference("language").setSummary(TextUtils.isEmpty(language) ? getString(R.string.autodetect) : language);
        ((CheckBoxPreference)findPreference("load_start")).setChecked(AppSettings.isLoadOnStart());
        ((CheckBoxPreference) findPreference("show_sourceurl")).setChecked(AppSettings.isShowSourceUrl());
        ((CheckBoxPreference) findPreference("historykeep")).setChecked(AppSettings.isHistorySave());

        findPreference("bootload").setSummary(AppSettings.getModeBootload().getTitle(activity));
        findPreference("density").setSummary( AppSettings.formatDensity( getActivity()));
        // The stored count both selects the plural form of items and fills its placeholder.
        findPreference("historykeep_items").setSummary(String.format(getResources().
                getQuantityString(R.plurals.items, AppSettings.getHistorySaveItems(),
                        AppSettings.getHistorySaveItems())));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference_touch_interface);
        uppercaseCategories();
        findPreference("load_start").setOnPreferenceChangeListener(this);
        findPreference("historykeep").setOnPreferenceChangeListener(this);
        findPreference("show_sourceurl").setOnPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        // Resource ids are passed directly here, while the other settings screens first run their
        // titles through StringUtils.formatTitle.
        actionBar.setTitle(R.string.settings);
        actionBar.setSubtitle(R.string.settings_interface);
        refreshSummaries();
    }
}
