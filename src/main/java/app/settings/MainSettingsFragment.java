/*
 * Builds the root settings screen, where a click on a top-level item opens the matching sub-screen
 * through the hosting ActivityTouchPreferences. The "update" item is visible only while
 * IndexedEntry reports updates enabled. Its summary follows UpdateStatus when the screen is
 * created and again on every status change the observer receives. The action-bar title is reset on
 * each resume because sub-screens set their own title and subtitle.
 */
package app.settings;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import android.os.Bundle;

import androidx.preference.Preference;

import com.iptvsharp.app.R;
import com.calrinor.iptv.ui.touch.activities.ActivityTouchPreferences;

import app.backup.IndexedEntry;
import app.backup.UpdateChecker;
import app.backup.UpdateStatus;

import androidx.lifecycle.Observer;

public class MainSettingsFragment extends BaseSettingsFragment {

    /**
     * Refresh visibility and summary of the update item
     * */
    public void updateUpdateItem() {
        Preference preference = findPreference("update");

        if (preference != null) {
            preference.setVisible(IndexedEntry.isUpdateEnabled());

            preference.setSummary(UpdateStatus.getStatusText(this.getActivity()));
        }
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {

        // The cast requires the host to be ActivityTouchPreferences; any other host throws
        // ClassCastException here.
        ActivityTouchPreferences activity = (ActivityTouchPreferences) getActivity();

        switch (preference.getKey()) {

            case "sync":

                activity.showFragment(new SyncSettingsFragment());

                break;

            case "interface":
                activity.showFragment(new InterfaceSettingsFragment());
                break;

            case "player":
                activity.showFragment(new PlayerSettingsFragment());
                break;

            case "epgcatchup":
                activity.showFragment(new EpgCatchupFragment());
                break;

            case "data":
                activity.showFragment(new DataSettingsFragment());
                break;

            case "tools":
                activity.showFragment(new ToolsFragment());
                break;

            case "parentcontrol":
                activity.showFragment(new ParentControlFragment());
                break;

            case "update":

                // When UpdateStatus already reports an update as available, the click does
                // nothing.
                if (!UpdateStatus.isUpdateAvailable()) {
                    UpdateChecker.showUpdateDialog(activity, false);
                }

                break;

        }


        // Every click is reported as handled, including keys the switch does not list.
        return true;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preference_touch);

        uppercaseCategories();

        //if update on the way
        UpdateStatus.getInstance().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                // The value is cast to Integer, so UpdateStatus must publish integer status codes,
                // and the summary text comes from describeStatus for that code.
                onStatusChanged((Integer) o);
            }

            public void onStatusChanged(Integer status) {

                Preference preference = findPreference("update");

                if (preference != null) {
                    preference.setSummary(UpdateStatus.describeStatus(getActivity(), status));
                }
            }
        });

        // Sets the visibility and the first summary at once, without waiting for the observer.
        updateUpdateItem();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clearing the subtitle removes any subtitle left by a sub-screen, such as the parental
        // control one.
        ActionBar bar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        bar.setTitle(R.string.settings);
        bar.setSubtitle(null);

    }
}
