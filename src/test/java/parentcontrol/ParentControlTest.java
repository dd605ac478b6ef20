/*
 * Drives parental control under Robolectric: enabling it and storing a twice-entered PIN on the
 * touch settings screen, PIN prompts that guard actions and unlock until protection is turned back
 * on, and hiding key-matched channels from playlists. Each test starts from a reset ParentControl
 * awaited as active and a set-up ActivityTouchPreferences. tearDown clears the static
 * ParentControl.instance and DatabaseManager.database so no state reaches later tests. Results of
 * ParentControl calls are awaited rather than read at once, and each PIN prompt is answered
 * through enterPin on the newest dialog.
 */
package parentcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.calrinor.iptv.BaseApplication;
import com.calrinor.iptv.ui.touch.activities.ActivityTouchPreferences;
import com.iptvsharp.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.catchup.CatchupSettings;
import app.database.DatabaseManager;
import app.defaults.Playlist;
import app.model.PlaylistChannel;

/** Parental control: PIN set on the settings screen, PIN gate with temporary unlock, hidden channels. */
@RunWith(RobolectricTestRunner.class)
public class ParentControlTest {

    private final Application ctx = RuntimeEnvironment.getApplication();
    private ActivityTouchPreferences activity;

    /**
     * Polls every 5 ms and runs whatever the paused main looper has queued between checks, so work
     * posted to the main thread can finish. It fails after 10 s of wall-clock time, and a last
     * idle runs tasks posted by the work that met the condition.
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(5); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ParentControlState state() {
        return ParentControl.getInstance().getValue();
    }

    @Before
    public void setUp() {
        // touch mode: the PIN prompt is the app's own password dialog
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("mode_app", false).commit();
        DatabaseManager.database = null;
        ParentControl.reset();
        await(() -> state().active);
        activity = Robolectric.buildActivity(ActivityTouchPreferences.class).setup().get();
    }

    @After
    public void tearDown() {
        // the next test (of any class) starts from a fresh, unlocked state
        ParentControl.instance = null;
        DatabaseManager.database = null;
    }

    /** Types into the PIN dialog on screen and presses OK. */
    private void enterPin(String pin) {
        // This is the newest dialog, so when one prompt opens another, as the two PIN entries on
        // the settings screen do, the next call answers the new one; the assert fails the test if
        // that prompt was dismissed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.password)).setText(pin);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void protectWithPin(String pin) {
        ParentControl.setEnabled(true);
        ParentControl.setPin(pin);
        // The tests expect a PIN set with control enabled to lock the state, so the steps after
        // this start from that lock.
        await(ParentControl::isLocked);
    }

    @Test
    public void settingsScreenEnablesControlAndSetsThePinEnteredTwice() {
        PreferenceFragmentCompat main = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.content);
        main.findPreference("parentcontrol").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Looked up again because the click put the parental control screen into the same content
        // container.
        PreferenceFragmentCompat screen = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.content);

        screen.findPreference("enabled").performClick();
        await(ParentControl::isEnabled);
        assertTrue(screen.findPreference("group_params").isVisible());

        screen.findPreference("pincode").performClick();
        enterPin("1234");
        enterPin("1235"); // second entry differs: nothing stored
        // Moves the paused main clock on by a second, so delayed work from the mismatch runs
        // before the check that no PIN was kept.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(ParentControl.isPinUnset());

        screen.findPreference("pincode").performClick();
        enterPin("1234");
        enterPin("1234");
        await(ParentControl::isLocked);
        // stored (encoded) in the database, so a fresh state loads it back
        String[] stored = new String[1];
        // getPass is run on a separate thread and joined, so the stored value is read off the main
        // thread; it holds the PIN encoded, and it decodes back to 1234.
        Thread reader = new Thread(() -> stored[0] = app.common.ParentControl.getPass(""));
        reader.start();
        try { reader.join(); } catch (InterruptedException e) { throw new RuntimeException(e); }
        assertEquals("1234", BaseApplication.decodeString(stored[0]));
        ParentControl.reset();
        // After a reset the state is rebuilt from storage, so waiting for a non-empty PIN shows it
        // was loaded back, and the lock with it.
        await(() -> state().active && state().pin != null && !state().pin.isEmpty());
        assertTrue(ParentControl.isLocked());
        assertTrue(ParentControl.checkPin("1234"));
        assertFalse(ParentControl.checkPin(""));
    }

    @Test
    public void turningControlOffOnTheSettingsScreenNeedsThePin() {
        protectWithPin("2468");
        PreferenceFragmentCompat main = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.content);
        main.findPreference("parentcontrol").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragmentCompat screen = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.content);

        screen.findPreference("enabled").performClick();
        // 1357 is not the PIN, so turning control off is refused: it stays enabled and locked.
        enterPin("1357");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(ParentControl.isEnabled());
        assertTrue(ParentControl.isLocked());

        screen.findPreference("enabled").performClick();
        enterPin("2468");
        await(() -> !ParentControl.isEnabled());
        assertFalse(ParentControl.isLocked());
    }

    @Test
    public void verifyIfNeededAsksForThePinAndUnlocksUntilProtectionIsBackOn() {
        protectWithPin("4321");
        List<String> ran = new ArrayList<>();

        ParentControl.verifyIfNeeded(activity, true, () -> ran.add("action"));
        // 0000 is wrong, so the guarded action must not run and the lock stays.
        enterPin("0000");
        assertTrue(ran.isEmpty());
        assertTrue(ParentControl.isLocked());

        ParentControl.verifyIfNeeded(activity, true, () -> ran.add("action"));
        // The right PIN runs the action once and leaves the state unlocked.
        enterPin("4321");
        assertEquals(1, ran.size());
        assertFalse(ParentControl.isLocked());

        // unlocked: no prompt, the action runs at once
        Dialog last = ShadowDialog.getLatestDialog();
        ParentControl.verifyIfNeeded(activity, true, () -> ran.add("again"));
        assertEquals(2, ran.size());
        // Checking that this is the same dialog object as before the call shows that no new prompt
        // was opened.
        assertTrue(last == ShadowDialog.getLatestDialog());

        // Turning protection back on relocks, so the next guarded action waits behind a fresh,
        // showing prompt instead of running.
        ParentControl.setActive(true);
        assertTrue(ParentControl.isLocked());
        ParentControl.verifyIfNeeded(activity, true, () -> ran.add("third"));
        assertEquals(2, ran.size());
        assertTrue(ShadowDialog.getLatestDialog() != last && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void lockedPlaylistHidesChannelsMatchingTheKeysUnlessShowChannelsIsOn() {
        boolean[] added = {false};
        // Adding the key completes through its callback, so the test waits for that before
        // locking.
        ParentControl.addKeys(() -> added[0] = true, "Night Club");
        await(() -> added[0]);
        protectWithPin("1111");

        Playlist list = new Playlist();
        for (String name : new String[]{"News", "Adult TV", "Night Club HD", "Sport"}) {
            list.add(new PlaylistChannel.Builder().name(name).build());
        }
        // Night Club HD contains the added key, and Adult TV is hidden as well though no key for
        // it was added here, which leaves News and Sport. Sport keeps number 4, its place in the
        // full list, so hiding does not renumber.
        Playlist shown = Playlist.numberEntries(new Playlist(list), new CatchupSettings());
        assertEquals(2, shown.size());
        assertEquals("News", shown.get(0).channelInfo.title);
        assertEquals("Sport", shown.get(1).channelInfo.title);
        assertEquals(4, shown.get(1).channelNumber);
        assertEquals(2, new Playlist(list).applyFilter(null).size());

        ParentControl.setDashboardRestricted(true); // "show channels"
        await(ParentControl::isDashboardRestricted);
        assertEquals(4, Playlist.numberEntries(new Playlist(list), new CatchupSettings()).size());
        ParentControl.setDashboardRestricted(false);
        await(() -> !ParentControl.isDashboardRestricted());

        // unlocked by the PIN: everything shows
        ParentControl.verifyPin(activity, null);
        enterPin("1111");
        assertEquals(4, Playlist.numberEntries(new Playlist(list), new CatchupSettings()).size());
        assertEquals(4, new Playlist(list).applyFilter(null).size());
        assertNotNull(state());
    }
}
