/*
 * Hosts the settings screens as preference fragments in one container, starting with the main
 * settings fragment on a fresh start. Each later fragment is pushed onto the back stack, and the
 * toolbar's up arrow acts as back. Together these let nested screens pop one at a time until the
 * activity closes. Casting is turned off for this screen.
 */
package com.calrinor.iptv.ui.touch.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceFragmentCompat;

import app.cast.BaseCastActivity;
import app.settings.MainSettingsFragment;
import app.util2.StringUtils;

import com.iptvsharp.app.R;

public class ActivityTouchPreferences extends BaseCastActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, ActivityTouchPreferences.class);
        context.startActivity(intent);
    }

    @Override
    public boolean isCastAllowed() { return false; }

    /**
     * An empty fragment list marks the first fragment, and only that one skips the addToBackStack(null)
     * step.
     */
    public void showFragment(PreferenceFragmentCompat fragment) {
        // Leaving the first fragment off the back stack means back from it closes the activity
        // instead of showing an empty container.
        if (getSupportFragmentManager().getFragments().size() == 0)
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content, fragment)
                    .commit();
        else
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content, fragment)
                    .addToBackStack(null)
                    .commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.touch_activity_preference);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(StringUtils.toTitle(getResources().getString(R.string.settings)));

        // After recreation the fragment manager restores the shown fragments itself, so adding one
        // again would stack a duplicate.
        if (savedInstanceState == null)
            showFragment(new MainSettingsFragment());
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves like back, so it pops one nested settings screen at a time.
        onBackPressed();
        return true;
    }
}
