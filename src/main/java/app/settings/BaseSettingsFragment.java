/*
 * Holds the setup shared by the settings screens: a subclass loads its own preference XML in
 * onCreatePreferences and then calls uppercaseCategories to restyle its categories. The base
 * onCreatePreferences loads nothing.
 */
package app.settings;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroup;

import com.iptvsharp.app.R;

public class BaseSettingsFragment extends androidx.preference.PreferenceFragmentCompat {

    /**
     * Make uppercase all categories
     */
    public void uppercaseCategories() {
        PreferenceGroup screen;
        Preference category;
        screen = getPreferenceScreen();
        int count = screen.getPreferenceCount();
        // Only the direct children of the screen are visited, so a category nested inside another
        // group keeps its title and layout.
        for (int i = 0; i < count; i++) {
            category = screen.getPreference(i);
            if (category instanceof PreferenceCategory) {

                category.setTitle(category.getTitle().toString().toUpperCase());

                category.setLayoutResource(R.layout.touch_preference_category);
            }
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
