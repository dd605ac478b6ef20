/*
 * Edits the EPG and catch-up settings kept in AppSettings. The two checkbox preferences write
 * through onPreferenceChange, which onCreate registers on this fragment. The other entries open
 * single-choice dialogs from onPreferenceTreeClick, store the pick and call refreshSummaries to
 * redraw. refreshSummaries also copies the checkbox states back from AppSettings and runs on every
 * onResume. onCreatePreferences is left empty because the XML is added in onCreate instead.
 */
package app.settings;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import android.os.Bundle;

import java.util.Arrays;
import java.util.Locale;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;

import com.iptvsharp.app.R;

import app.common.AppSettings;
import app.util2.DialogUtils;
import app.util2.StringUtils;

public class EpgCatchupFragment extends BaseSettingsFragment implements Preference.OnPreferenceChangeListener {
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        switch (preference.getKey()) {
            case "time_check":
                AppSettings.setEpgTimeCheck((Boolean) newValue);
                break;
            case "reparse_onchange_playlist":
                AppSettings.setEpgRefreshOnPlaylistChange((Boolean) newValue);
                break;
        }
        return true;
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        FragmentActivity activity = getActivity();
        switch (preference.getKey()) {
            case "epg_refreshtime":
                // The dialog gets the resource's int array and the currently stored value.
                // Whatever the callback delivers is stored unchanged and the summaries are
                // redrawn, and cancelling leaves the setting alone.
                DialogUtils.showSingleChoiceByValue(activity, getString(R.string.settings_epg_refreshtime),
                        this.getResources().getIntArray(R.array.epg_refresh_time), AppSettings.getEpgRefreshTime(), new DialogUtils.IndexCallback() {
                    @Override
                    public void onIndexSelected(int index) {
                        AppSettings.setEpgRefreshTime(index);
                        refreshSummaries();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                break;
            case "epg_lines":
                // Follows the same pattern as the refresh-time entry, backed by the epg_lines
                // array.
                DialogUtils.showSingleChoiceByValue(activity, getString(R.string.settings_epg_lines),
                        this.getResources().getIntArray(R.array.epg_lines), AppSettings.getEpgLimitLines(), new DialogUtils.IndexCallback() {
                    @Override
                    public void onIndexSelected(int index) {
                        AppSettings.setEpgLimitLines(index);
                        refreshSummaries();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                break;
            case "catchup_pastdays":
                // Follows the same pattern, backed by the catchup_past_days array.
                DialogUtils.showSingleChoiceByValue(activity, getString(R.string.settings_catchup_pastdays),
                        this.getResources().getIntArray(R.array.catchup_past_days), AppSettings.getCatchupPastDays(), new DialogUtils.IndexCallback() {
                    @Override
                    public void onIndexSelected(int index) {
                        AppSettings.setCatchupPastDays(index);
                        refreshSummaries();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                break;
            case "epg_locale": {
                // ISO 639 language codes, shown by their names; the chosen code is stored.
                final String[] codes = Locale.getISOLanguages();
                String[] names = new String[codes.length];
                // The names are built in the same order as the codes, so a chosen row index maps
                // straight back to codes[index].
                for (int i = 0; i < codes.length; i++) names[i] = new Locale(codes[i]).getDisplayLanguage();
                // When the stored code is not among the ISO codes, indexOf yields -1, and that
                // value is passed to the dialog as the selected row.
                DialogUtils.showSingleChoiceSelected(activity, preference.getTitle().toString(), names,
                        Arrays.asList(codes).indexOf(AppSettings.getEpgPreferLocale(activity)), new DialogUtils.IndexItemCallback() {
                    @Override
                    public void onIndexItemSelected(int index, String value) {
                        // codes is final so that this anonymous callback can read it.
                        AppSettings.setEpgPreferLocale(codes[index]);
                        refreshSummaries();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                break;
            }
            case "catchup_deltamins":
                // Follows the same pattern, backed by the catchup_delta_mins array and stored
                // through setCatchupFakePeriod.
                DialogUtils.showSingleChoiceByValue(activity, getString(R.string.settings_catchup_deltamin),
                        this.getResources().getIntArray(R.array.catchup_delta_mins), AppSettings.getCatchupFakePeriod(), new DialogUtils.IndexCallback() {
                    @Override
                    public void onIndexSelected(int index) {
                        AppSettings.setCatchupFakePeriod(index);
                        refreshSummaries();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                break;
        }
        return true;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String s) {
    }

    /**
     * epg_lines shows the bare number. The other numeric entries use plural resources, where the
     * stored value both picks the plural form and fills the placeholder: for example, 3 past days
     * selects the "other" form of days and formats 3 into it.
     */
    public void refreshSummaries() {
        findPreference("epg_lines").setSummary(String.valueOf(AppSettings.getEpgLimitLines()));
        findPreference("epg_refreshtime").setSummary(String.format(getResources().
                getQuantityString(R.plurals.mins, AppSettings.getEpgRefreshTime(), AppSettings.getEpgRefreshTime())));
        // Shows the stored language code itself, not the display name used in the dialog.
        findPreference("epg_locale").setSummary(AppSettings.getEpgPreferLocale(getActivity()));
        findPreference("catchup_pastdays").setSummary(String.format(getResources().
                getQuantityString(R.plurals.days, AppSettings.getCatchupPastDays(), AppSettings.getCatchupPastDays())));
        findPreference("catchup_deltamins").setSummary(String.format(getResources().
                getQuantityString(R.plurals.mins, AppSettings.getCatchupFakePeriod(), AppSettings.getCatchupFakePeriod())));
        ((CheckBoxPreference) findPreference("reparse_onchange_playlist")).setChecked(AppSettings.isEpgRefreshOnPlaylistChange());
        ((CheckBoxPreference) findPreference("time_check")).setChecked(AppSettings.isEpgTimeCheck());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference_touch_epgcatchup);
        uppercaseCategories();
        // Listeners are attached only after addPreferencesFromResource, because findPreference
        // needs the loaded hierarchy.
        findPreference("reparse_onchange_playlist").setOnPreferenceChangeListener(this);
        findPreference("time_check").setOnPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle(StringUtils.formatTitle(getResources().getString(R.string.settings)));
        actionBar.setSubtitle(StringUtils.formatTitle(getResources().getString(R.string.settings_epgcatchup)));
        // Redrawn on each resume so the summaries and checkboxes match AppSettings even after
        // changes made elsewhere.
        refreshSummaries();
    }
}
