package app.settings;

import OooO0oo.o00000OO_2;
import OooO0oo.o0000_2;

import android.os.Bundle;

import androidx.preference.Preference;

import com.iptvsharp.app.R;
import com.calrinor.iptv.ui.touch.activities.ActivityTouchPreferences;

import app.backup.ConfigManager;
import app.backup.UpdateChecker;
import app.backup.UpdateStatus;

import o00000O0.OooOo00_2;

public class MainSettingsFragment extends BaseSettingsFragment {

    /**
     * Refresh visibility and summary of the update item
     * */
    public void updateUpdateItem() {
        // The update item may not be present on the screen, so every access checks for null.
        Preference preference = OooO0o("update");

        if (preference != null) {
            preference.oo0o0Oo(ConfigManager.isUpdateEnabled());

            preference.o0ooOoO(UpdateStatus.getStatusText(this.getActivity()));
        }
    }

    @Override
    public boolean OooOOOo(Preference preference) {

        // Every case here depends on the host activity being an ActivityTouchPreferences.
        ActivityTouchPreferences activity = (ActivityTouchPreferences) getActivity();

        switch (preference.OooOOo0()) {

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

                if (!UpdateStatus.isUpdateAvailable()) {
                    UpdateChecker.showUpdateDialog(activity, false);
                }

                break;

        }


        // Returns true for every item, including keys this switch does not handle.
        return true;
    }

    @Override
    public void Oooo0(Bundle savedInstanceState, String rootKey) {
        OooOoOO(R.xml.preference_touch);

        uppercaseCategories();

        //if update on the way
        UpdateStatus.getInstance().OooO0oO(this, new OooOo00_2() {
            @Override
            public void onChanged(Object o) {
                onStatusChanged((Integer) o);
            }

            public void onStatusChanged(Integer status) {

                Preference preference = OooO0o("update");

                if (preference != null) {
                    preference.o0ooOoO(UpdateStatus.describeStatus(getActivity(), status));
                }
            }
        });

        // Sets visibility and summary once right away, without waiting for the first status
        // change.
        updateUpdateItem();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        o00000OO_2 bar = ((o0000_2) getActivity()).getSupportActionBar();
        bar.OooOo0o(R.string.settings);
        // Passing null clears any subtitle a child screen left on the shared action bar.
        bar.OooOo0O(null);

    }
}
