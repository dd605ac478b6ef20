/*
 * Drives the leanback settings activity ActivityTvSettings, whose "type" extra picks the first
 * screen: 2 opens the interface screen, 6 the data screen and 4 the parental screen. click()
 * selects an action by id in the guided-step list, lets the grid lay out and clicks that row's
 * view. The tests check that the history picker saves its value and updates the row description,
 * that the data screen's reset clears home-channel programs in the provider borrowed from
 * HomeChannelHelperTest, and that the parental filter row asks for the PIN before taking new keys.
 * Static database and ParentControl state is cleared around every test.
 */
package app.settings3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.app.AlertDialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.media.tv.TvContract;

import com.calrinor.iptv.ui.tv.activities.ActivityTvSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import parentcontrol.ParentControl;
import parentcontrol.ParentControlTest;

import app.garverio.HomeChannelHelper;
import app.garverio.HomeChannelHelperTest;

import app.common.AppSettings;
import app.database.DatabaseManager;
import app.guidance.OptionsFragment;

/** TV settings: a row clicked on the interface screen reaches its handler and saves its setting. */
@RunWith(RobolectricTestRunner.class)
public class TvSettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        DatabaseManager.database = null;
    }

    @After
    public void tearDown() {
        ParentControl.instance = null;
        DatabaseManager.database = null;
    }

    /**
     * Action ids are looked up per screen, so the same id can name different rows on different
     * screens. Selecting the position and then advancing the looper 500 ms lets the grid scroll to
     * and bind that row, so a view holder exists to click; the final idle runs whatever the click
     * posted.
     */
    static void click(GuidedStepSupportFragment step, long id) {
        int position = step.findActionPositionById(id);
        VerticalGridView list = step.getGuidedActionsStylist().getActionsGridView();
        list.setSelectedPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        holder.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void historyItemsRowSavesTheHistorySetting() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment caller = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(caller, "caller").commitNow();
        // The interface screen is started from a fragment; the started intent is captured from the
        // application and must carry type 2.
        ActivityTvSettings.startInterfaceSettings(caller);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(2, intent.getIntExtra("type", 0));

        // The settings activity is built by hand from the captured intent, because Robolectric
        // only records the start.
        FragmentActivity settings = Robolectric.buildActivity(ActivityTvSettings.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GuidedStepSupportFragment screen = GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(settings.getSupportFragmentManager());
        assertTrue(screen instanceof InterfaceSettingsFragment);
        int playerHistory = AppSettings.getPlayerHistoryItems();
        // History starts at 50 items; the player history count is read first so the test can
        // confirm later that the picker leaves it unchanged.
        assertEquals(50, AppSettings.getHistorySaveItems());

        click(screen, 7); // history items: opens the picker
        GuidedStepSupportFragment picker = GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(settings.getSupportFragmentManager());
        assertTrue(picker instanceof OptionsFragment);
        // In the picker, action 4 is the 100-item choice.
        click(picker, 4); // 100 items

        assertEquals(100, AppSettings.getHistorySaveItems());
        assertEquals(playerHistory, AppSettings.getPlayerHistoryItems());
        // The row's description is refreshed to show the new count.
        assertTrue(screen.findActionById(7).getDescription().toString().contains("100"));

        boolean load = AppSettings.isLoadOnStart();
        // Action 4 on the interface screen is a different row from action 4 in the picker.
        click(screen, 4); // load on start toggle
        assertEquals(!load, AppSettings.isLoadOnStart());
    }

    @Test
    public void dataScreenResetOfHomeChannelsClearsTheirProgramsAndKeepsTheChannels() {
        shadowOf(app.getPackageManager()).setSystemFeature("android.software.leanback", true);
        HomeChannelHelperTest.TvProvider provider = Robolectric.setupContentProvider(HomeChannelHelperTest.TvProvider.class, TvContract.AUTHORITY);
        HomeChannelHelperTest.offMain(() -> HomeChannelHelper.publishDefaultChannels(app));
        assertEquals(4, provider.channels.size());
        assertEquals(3, provider.programs.size()); // the main row's three cards; no playlists, history or bookmarks

        Intent intent = new Intent(app, ActivityTvSettings.class).putExtra("type", 6);
        FragmentActivity settings = Robolectric.buildActivity(ActivityTvSettings.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GuidedStepSupportFragment screen = GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(settings.getSupportFragmentManager());
        assertTrue(screen instanceof SettingsDataFragment);
        // Action 8 asks for confirmation before resetting.
        click(screen, 8);
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The reset removes every program but keeps the four channel rows.
        assertEquals(0, provider.programs.size());
        assertEquals(4, provider.channels.size());
    }

    private static EditText findEdit(View view) {
        // Depth-first search for the first EditText in a view tree; returns null when there is
        // none.
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEdit(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Waits for a new input dialog, types the text and presses OK. */
    private static Dialog type(Dialog previous, String text) {
        // The new dialog must differ from the one passed in, so the earlier, already answered
        // dialog is not typed into again; passing null accepts the first dialog shown.
        ParentControlTest.await(() -> ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        findEdit(dialog.getWindow().getDecorView()).setText(text);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void parentalFilterRowAsksForThePinThenSavesTheKeys() {
        ParentControl.reset();
        // Parental control must be active before it is enabled and given a PIN, and must then be
        // locked, so the settings screen opens in the locked state.
        ParentControlTest.await(() -> ParentControl.getInstance().getValue().active);
        ParentControl.setEnabled(true);
        ParentControl.setPin("2580");
        ParentControlTest.await(ParentControl::isLocked);

        Intent intent = new Intent(app, ActivityTvSettings.class).putExtra("type", 4);
        FragmentActivity settings = Robolectric.buildActivity(ActivityTvSettings.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GuidedStepSupportFragment screen = GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(settings.getSupportFragmentManager());
        assertTrue(screen instanceof ParentControlFragment);
        // Waits until the screen holds the row with id 4 before that row is clicked.
        ParentControlTest.await(() -> screen.findActionById(4) != null);
        assertTrue(!ParentControl.isKnownKey("Casino Royal"));

        // The locked filter row first asks for the PIN; the second dialog takes the keys.
        click(screen, 4);
        Dialog pin = type(null, "2580");
        // The text is split at commas into two keys; the lower-case lookup below shows that
        // matching ignores case.
        type(pin, "Casino Royal, Night Club");
        ParentControlTest.await(() -> ParentControl.isKnownKey("Casino Royal") && ParentControl.isKnownKey("night club"));
    }
}
