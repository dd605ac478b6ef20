/*
 * Drives the touch settings activity through Robolectric. Before each test the mode_app preference
 * is set to false, the database static is cleared and ActivityTouchPreferences is built. The
 * helpers click a preference row, idle the main looper so the fragment transaction commits, and
 * then read the fragment now in R.id.content. One test walks every sub-screen and back again; the
 * other clicks checkbox rows and checks that AppSettings reports the new values.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.TwoStatePreference;

import com.calrinor.iptv.ui.touch.activities.ActivityTouchPreferences;
import com.iptvsharp.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common.AppSettings;
import app.database.DatabaseManager;

/** Touch settings: every screen opens from its row and inflates; checkbox rows save what the app reads. */
@RunWith(RobolectricTestRunner.class)
public class TouchSettingsTest {

    private ActivityTouchPreferences activity;

    @Before
    public void setUp() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("mode_app", false).commit();
        DatabaseManager.database = null;
        activity = Robolectric.buildActivity(ActivityTouchPreferences.class).setup().get();
    }

    private PreferenceFragmentCompat current() {
        // Idling first lets pending fragment transactions from a click or back press complete
        // before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** Clicks the row with this key on the current screen and returns the screen it opens. */
    private PreferenceFragmentCompat open(String key, Class<?> expected) {
        // Fails the test if the opened screen has the wrong class or inflated no preferences.
        current().findPreference(key).performClick();
        PreferenceFragmentCompat screen = current();
        assertEquals(expected, screen.getClass());
        assertTrue(screen.getPreferenceScreen().getPreferenceCount() > 0);
        return screen;
    }

    private void back() {
        // Goes through the back dispatcher, which pops one screen per call here.
        activity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void everyScreenOpensFromItsRow() {
        assertTrue(current() instanceof MainSettingsFragment);
        open("interface", InterfaceSettingsFragment.class); back();
        open("epgcatchup", EpgCatchupFragment.class); back();
        open("parentcontrol", ParentControlFragment.class); back();
        open("data", DataSettingsFragment.class); back();
        open("tools", ToolsFragment.class); back();
        open("sync", SyncSettingsFragment.class);
        // Sync tools sits inside sync, so two back presses are needed to reach the main screen;
        // the player sub-screens below work the same way.
        open("sync_tools", SyncSettingsFragment.SyncToolsFragment.class); back(); back();
        open("player", PlayerSettingsFragment.class);
        open("touch_action", PlayerSettingsFragment.TouchActionFragment.class); back();
        open("remotecontrol_action", PlayerSettingsFragment.RemoteControlFragment.class); back(); back();
        assertTrue(current() instanceof MainSettingsFragment);
    }

    @Test
    public void checkboxRowsSaveTheSettingsThePlayerReads() {
        PreferenceFragmentCompat player = open("player", PlayerSettingsFragment.class);
        // The starting values here are: audio_software and vlc_hw off, prefered_lang_audio on.
        // Each click flips the stored value, and AppSettings reads it back.
        assertFalse(AppSettings.isAudioSoftware());
        player.findPreference("audio_software").performClick();
        assertTrue(AppSettings.isAudioSoftware());
        // The checkbox's own checked state follows the stored value.
        assertTrue(((TwoStatePreference) player.findPreference("audio_software")).isChecked());

        assertTrue(AppSettings.isPreferedLangAudio());
        player.findPreference("prefered_lang_audio").performClick();
        assertFalse(AppSettings.isPreferedLangAudio());

        assertFalse(AppSettings.isVlcHw());
        player.findPreference("vlc_hw").performClick();
        assertTrue(AppSettings.isVlcHw());
        back();

        PreferenceFragmentCompat ui = open("interface", InterfaceSettingsFragment.class);
        // The result is compared against the value read first, so the check holds whatever the
        // default is.
        boolean shown = AppSettings.isShowSourceUrl();
        ui.findPreference("show_sourceurl").performClick();
        assertEquals(!shown, AppSettings.isShowSourceUrl());
    }
}
