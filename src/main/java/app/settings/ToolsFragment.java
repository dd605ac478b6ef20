/*
 * Runs the info-and-tools screen: it handles taps for saving the logcat, showing the terms of use
 * and opening link entries. On each resume it fills in the version summary and the link summaries
 * from string resources. Link entries whose URL string is empty are hidden by
 * setPreferenceSummary, and a tap on a link opens whatever text sits in that preference's summary.
 */
package app.settings;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import androidx.core.app.ActivityCompat;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import com.iptvsharp.app.R;

import app.util2.AndroidUtils;
import app.util2.DeviceInfo;
import app.util2.DialogUtils;
import app.util2.StringUtils;

import androidx.core.content.ContextCompat;

public class ToolsFragment extends BaseSettingsFragment {
    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        FragmentActivity activity = getActivity();
        switch (preference.getKey()) {
            case "logcat":
                // Without write permission, the permission is requested with request code 0 and
                // this tap ends without saving. The log is saved only on a tap made once the
                // permission is granted.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this.getActivity(),
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            0);
                } else {
                    DeviceInfo.saveLogcat( activity, true);
                }
                break;
            case "terms":
                DialogUtils.showTermsOfUseDialog( activity);
                break;
            case "homepage":
            case "telegram_chat":
            case "telegram_channel":
                // All three link keys share this branch. The URL opened is the preference's
                // summary text, which onResume sets from string resources.
                AndroidUtils.openUrl(getActivity(), preference.getSummary().toString());
                break;
        }
        return true;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String s) {
    }

    /**
     * A null or empty summary passes false to setVisible. Any non-empty text passes true.
     */
    public void setPreferenceSummary(String key, String summary) {
        Preference preference = findPreference(key);
        preference.setVisible(!TextUtils.isEmpty(summary));
        preference.setSummary(summary);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference_touch_tools);
        uppercaseCategories();
    }

    @Override
    public void onResume() {
        super.onResume();
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle(StringUtils.formatTitle(getResources().getString(R.string.settings)));
        actionBar.setSubtitle(StringUtils.formatTitle(getResources().getString(R.string.settings_infoandtools)));

        // The summaries are set in onResume rather than onCreate, so they are filled in again each
        // time the screen is shown.
        findPreference("version").setSummary(DeviceInfo.getSystemDescription(getActivity()));
        setPreferenceSummary("homepage", getString(R.string.site_url));
        setPreferenceSummary("telegram_channel", getString(R.string.telegram_channel_url));
        setPreferenceSummary("telegram_chat", getString(R.string.telegram_chat_url));
    }
}
