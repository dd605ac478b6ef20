package app.settings;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroup;

import com.iptvsharp.app.R;

public class BaseSettingsFragment extends androidx.preference.OooO00o_2 {

    /**
     * Make uppercase all categories
     */
    public void uppercaseCategories() {
        // Only the screen's direct children are visited. A category nested inside another group
        // keeps its title and layout.
        PreferenceGroup screen;
        Preference category;
        screen = OooOooo();
        int count = screen.o0000Ooo();
        for (int i = 0; i < count; i++) {
            category = screen.o00000o0(i);
            if (category instanceof PreferenceCategory) {

                // The title is rewritten in upper case on every call.
                category.o0OO00O(category.OooOooO().toString().toUpperCase());

                category.o00ooo(R.layout.touch_preference_category);
            }
        }
    }

    @Override
    public void Oooo0(Bundle savedInstanceState, String rootKey) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
