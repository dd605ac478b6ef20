/*
 * Opens ActivityTvOptions and ActivityTvOptionsCard through the same contracts and intents their
 * callers use. Each test checks which GuidedStepSupportFragment is shown, clicks an action and
 * parses the result back with the contract. open builds an intent from a contract and runs the
 * activity through setup, and clickAndRead combines that with a click for the plain
 * ClassExtraContract menus. Two tests go through a grid instead: a long click on a channel opens
 * the card menu, and the playlists grid's orb opens a tag filter whose result is fed back to the
 * grid by hand.
 */
package com.calrinor.iptv.ui.tv.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.leanback.app.GuidedStepSupportFragment;

import com.calrinor.iptv.AppTesting;
import com.iptvsharp.app.R;

import java.util.List;

import app.common.AppSettings;
import app.common.TvActivityContracts;
import app.display.SortOrder;
import app.guidance.OptionsFragment;
import app.model.Channel;
import app.model.ProgramRecord;
import app.model.ProgramReminder;
import app.options.ChannelOptionsFragment;
import app.options.EpgOptionsFragment2;
import app.options.MainOptionsFragment;
import app.options.MainOptionsFragment2;
import app.options.WizardOptionsFragment;
import app.options.WizardSettingsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

/** The TV option menus: opened through their callers' contracts, a click returns the id the caller handles. */
@RunWith(RobolectricTestRunner.class)
public class TvOptionsTest {

    @Before
    public void setUp() {
        TvTesting.startWorkManager();
    }

    /**
     * Generic over the contract's input type, so each payload kind goes through its own
     * createIntent.
     */
    private static <I> ActivityTvOptions open(ActivityResultContract<I, ?> contract, I input) {
        Intent intent = contract.createIntent(RuntimeEnvironment.getApplication(), input);
        return Robolectric.buildActivity(ActivityTvOptions.class, intent).setup().get();
    }

    /** Opens the menu of a plain options contract, clicks one row and returns what the caller reads back. */
    private static int clickAndRead(int type, Class<?> menu, long id) {
        TvActivityContracts.ClassExtraContract contract = new TvActivityContracts.ClassExtraContract(ActivityTvOptions.class, type);
        ActivityTvOptions options = open(contract, null);
        GuidedStepSupportFragment step = TvTesting.step(options);
        assertTrue(menu.isInstance(step));
        TvTesting.click(step, id);
        // The result is read right after the click, with no wait in between.
        return contract.parseResult(shadowOf(options).getResultCode(), shadowOf(options).getResultIntent());
    }

    @Test
    public void epgRecordAndWizardPayloadsOpenTheirMenus() {
        ProgramRecord record = new ProgramRecord();
        record.url = "Guide"; // the EPG source's name
        record.setId(7);
        TvActivityContracts.OptionsObjectContract104 epgContract = new TvActivityContracts.OptionsObjectContract104();
        ActivityTvOptions options = open(epgContract, record);
        GuidedStepSupportFragment step = TvTesting.step(options);
        assertTrue(step instanceof EpgOptionsFragment2);
        // The current flag for source 7 is read first, so the test holds whichever way it starts:
        // clicking action 1 flips it.
        boolean onlyUsed = AppSettings.isEpgViewUsed(7L);
        TvTesting.click(step, 1);
        assertEquals(!onlyUsed, AppSettings.isEpgViewUsed(7L));
        // The parsed result also carries the clicked action id, 1.
        assertEquals(1, epgContract.parseResult(shadowOf(options).getResultCode(), shadowOf(options).getResultIntent()).actionId);

        // A Channel payload sent through contract 105 opens the wizard options.
        assertTrue(TvTesting.step(open(new TvActivityContracts.OptionsObjectContract105(), new Channel())) instanceof WizardOptionsFragment);
    }

    @Test
    public void menusReturnTheIdsTheirCallersHandle() {
        assertEquals(2, clickAndRead(204, MainOptionsFragment.class, 2));   // history: group mode
        assertEquals(4, clickAndRead(206, MainOptionsFragment2.class, 4));  // playlist: sort mode
        assertEquals(1, clickAndRead(209, WizardSettingsFragment.class, 1)); // wizards: start URL check
        // The dashboard's options orb (type 100) opens the dashboard customisation.
        assertTrue(TvTesting.step(open(new TvActivityContracts.ClassExtraContract(ActivityTvOptions.class, 100), null))
                instanceof app.options.OptionsFragment);
    }

    @Test
    public void channelMenuOfTheChannelGridIsTitledWithTheChannelsName() {
        ProgramReminder playlist = TvTesting.addPlaylist("Home", "Arte");
        ActivityTvFragments grid = AppTesting.startShown(ActivityTvFragments.class, new Intent(RuntimeEnvironment.getApplication(),
                ActivityTvFragments.class).putExtra("type", 3).putExtra("object", playlist.getId()));
        TvTesting.waitFor(() -> AppTesting.draw(grid).contains("Arte"));
        TvTesting.longClickShown(grid, "Arte");

        ActivityTvOptionsCard menu = AppTesting.startShown(ActivityTvOptionsCard.class, shadowOf(grid).getNextStartedActivity());
        assertTrue(TvTesting.step(menu) instanceof ChannelOptionsFragment);
        assertEquals("ARTE", AppTesting.draw(menu).get(0));
    }

    @Test
    public void playlistsGridOptionsTagFilterOffersTheTagsAndShowsThePickedTagsPlaylists() {
        // Three playlists tagged "news", "news,movies" and nothing; the filter below picks
        // "movies".
        for (String[] named : new String[][] {{"Morning", "news"}, {"Cinema", "news,movies"}, {"Local", ""}}) {
            ProgramReminder playlist = new ProgramReminder();
            playlist.programInfo.set(named[1]);
            TvTesting.addPlaylist(playlist, named[0]);
        }
        ShadowChoreographer.setPaused(true);
        ActivityController<ActivityTvFragments> screen = Robolectric.buildActivity(ActivityTvFragments.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityTvFragments.class).putExtra("type", 6)).setup();
        ActivityTvFragments grid = screen.get();
        // Seeing Morning and Local confirms that the grid has loaded before the orb is pressed.
        TvTesting.waitFor(() -> AppTesting.draw(grid).containsAll(List.of("Morning", "Local")));
        grid.findViewById(R.id.orb3).performClick();
        // The orb starts the options screen for a result. The test starts that recorded intent by
        // hand and later uses it to deliver the result.
        Intent optionsIntent = shadowOf(grid).getNextStartedActivityForResult().intent;
        ActivityTvOptions options = AppTesting.startShown(ActivityTvOptions.class, optionsIntent);
        screen.pause().stop(); // the options screen covers the grid, as on a device; the stop ends its exit transition
        AppTesting.draw(options);
        // pickTag with 3 returns the offered tags; both distinct tags must be listed, with the
        // comma-separated value counted as two.
        assertTrue(TvTesting.pickTag(options, 3, "movies").containsAll(List.of("movies", "news")));

        // Delivers the options result to the grid the way the framework would on return, before
        // the grid restarts.
        shadowOf(grid).receiveResult(optionsIntent, shadowOf(options).getResultCode(), shadowOf(options).getResultIntent());
        screen.restart().resume();
        // Local has no tag, so its disappearance shows that the filter applied. Cinema must then
        // stay, and Morning, tagged only news, must go.
        TvTesting.waitFor(() -> !AppTesting.draw(grid).contains("Local"));
        List<String> shown = AppTesting.draw(grid);
        assertTrue(shown.contains("Cinema"));
        assertFalse(shown.contains("Morning"));
    }

    @Test
    public void historyOrderSubListShowsAndStoresTheChosenOrder() {
        // Storing order index 1 first gives the sub-list a known checked entry.
        AppSettings.setHistoryModeOrder(SortOrder.fromIndex(1));
        TvActivityContracts.ClassExtraContract contract = new TvActivityContracts.ClassExtraContract(ActivityTvOptions.class, 204);
        ActivityTvOptions options = open(contract, null);
        // Action 1 of menu 204 opens a sub-list step in the same activity, which is read again as
        // the current step.
        TvTesting.click(TvTesting.step(options), 1);
        GuidedStepSupportFragment list = TvTesting.step(options);
        assertTrue(list instanceof OptionsFragment);
        // The stored order is the checked entry.
        assertTrue(list.findActionById(1).isChecked());
        TvTesting.click(list, 2);
        // Clicking entry 2 stores order index 2 at once.
        assertEquals(SortOrder.fromIndex(2), AppSettings.getHistoryModeOrder());
        // The result carries 1, the id of the row that opened the sub-list, not the id of the
        // entry picked.
        assertEquals(1, (int) contract.parseResult(shadowOf(options).getResultCode(), shadowOf(options).getResultIntent()));
    }
}
