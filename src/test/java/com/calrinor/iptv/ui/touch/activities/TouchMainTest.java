/*
 * Covers ActivityTouchMain: the dashboard cards and the fragments or activities they open, the add
 * and clear menus and how dashboardDao keeps their result, and card widths in the grid. It also
 * covers restoring after the process ends, the premium dialog, and tag filters on the playlists
 * and EPG sources lists. content idles the main looper before reading the fragment in
 * R.id.content, so fragment transactions posted by a tap or back press are applied first. saved
 * scans the stored dashboard rows for one section.
 */
package com.calrinor.iptv.ui.touch.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrinor.iptv.AppTesting;

import com.calrinor.iptv.BaseApplication;
import com.iptvsharp.app.R;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import app.backup.ProductAccess;
import app.dashboard.DashboardFragment;
import app.dashboard.EpgListFragment;
import app.dashboard.PlaylistsFragment;
import app.dashboard.TouchNotificationsFragment;
import app.dashboard.TouchWizardsFragment;
import app.defaults.DashboardSection;
import app.database.DatabaseManager;
import app.model.ProgramReminder;
import app.model.StreamItem;

/** The touch main screen: its dashboard, the sections its cards open, the premium choice. */
@RunWith(RobolectricTestRunner.class)
public class TouchMainTest {

    private static Fragment content(ActivityTouchMain main) {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private static boolean saved(DashboardSection type) {
        // Each stored dashboard row is cast to StreamItem and matched on its section by identity,
        // since sections are enum constants.
        for (Object item : TouchTesting.db(() -> DatabaseManager.getDatabase().dashboardDao().loadAll())) {
            if (((StreamItem) item).getCategory() == type) {
                return true;
            }
        }
        return false;
    }

    @Before
    public void setUp() {
        DatabaseManager.database = null;
    }

    @Test
    public void dashboardCardsOpenTheSections() throws Exception {
        // A playlist pinned to the dashboard.
        ProgramReminder pinned = new ProgramReminder();
        pinned.programId = "Pinned";
        pinned.channel.url = "/none.m3u";
        pinned.locked = true;
        // The db helper takes a value-returning call, so the insert's lambda returns null.
        TouchTesting.db(() -> {
            DatabaseManager.getDatabase().playlistDao().insertPlaylist(pinned);
            return null;
        });
        ActivityTouchMain main = Robolectric.buildActivity(ActivityTouchMain.class).setup().get();
        DashboardFragment dashboard = (DashboardFragment) content(main);
        // The dashboard's cards load asynchronously, so the test waits for the adapter to fill.
        TouchTesting.waitFor(() -> dashboard.getAdapter().getItemCount() > 0);
        // The start-up work (config, wizard check, reminders, home channels) is queued, as on TV.
        assertFalse(BaseApplication.getWorkManager().getWorkInfosForUniqueWork("ONSTARTAPP").get().isEmpty());
        // Notifications and wizards are added from the dashboard's "add" menu, one at a time as a
        // user does (two saves at once may land in either order).
        shadowOf(main).clickMenuItem(-DashboardSection.notifications.ordinal());
        TouchTesting.waitFor(() -> saved(DashboardSection.notifications));
        shadowOf(main).clickMenuItem(-DashboardSection.wizard.ordinal());
        // ... and kept for the next start.
        TouchTesting.waitFor(() -> saved(DashboardSection.notifications) && saved(DashboardSection.wizard));

        TouchTesting.tapCard(main, DashboardSection.listplaylist);
        // Each card swaps its section's fragment into the content; content() idles first, so the
        // check sees the transaction applied.
        assertTrue(content(main) instanceof PlaylistsFragment);
        main.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(content(main) instanceof DashboardFragment);
        TouchTesting.tapCard(main, DashboardSection.listepg);
        assertTrue(content(main) instanceof EpgListFragment);
        main.getOnBackPressedDispatcher().onBackPressed();
        TouchTesting.tapCard(main, DashboardSection.notifications);
        assertTrue(content(main) instanceof TouchNotificationsFragment);
        main.getOnBackPressedDispatcher().onBackPressed();
        TouchTesting.tapCard(main, DashboardSection.wizard);
        assertTrue(content(main) instanceof TouchWizardsFragment);
        main.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(content(main) instanceof DashboardFragment);
        // The fragment captured at the start is visible again, so back returned to the same
        // dashboard instance rather than a new one.
        assertTrue(dashboard.isVisible());

        // The pinned playlist's card opens its channels (no parental control set).
        TouchTesting.tapCard(main, DashboardSection.playlist);
        Intent channels = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityTouchPlaylistChannels.class.getName(), channels.getComponent().getClassName());
        // getLongExtra falls back to 0, so a missing id_playlist fails against the stored id.
        assertEquals(pinned.getId(), channels.getLongExtra("id_playlist", 0));
    }

    @Test
    public void clearLeavesTheDefaultCards() throws Exception {
        ActivityTouchMain main = TouchTesting.startTouch();
        AppTesting.draw(main);
        shadowOf(main).clickMenuItem(-DashboardSection.notifications.ordinal());
        TouchTesting.waitFor(() -> saved(DashboardSection.notifications));
        assertTrue(AppTesting.draw(main).contains("REMINDERS"));

        // While the empty order waits to be stored, the dashboard is not loaded again (the pause
        // lets a reload that does not wait read the old order).
        CountDownLatch release = TouchTesting.holdWrites();
        shadowOf(main).clickMenuItem(R.id.action_clear);
        Thread.sleep(500);
        AppTesting.draw(main);
        // Releasing the latch lets the empty order be stored; the reload that follows must show
        // the default cards only.
        release.countDown();
        TouchTesting.waitFor(() -> AppTesting.draw(main).contains("PLAYLISTS"));
        assertFalse(AppTesting.draw(main).contains("REMINDERS"));
        // The stored rows lack the notifications card too, not only the drawn screen.
        assertFalse(saved(DashboardSection.notifications));
    }

    @Test
    public void dashboardCardsFillTheirColumn() {
        ActivityTouchMain main = TouchTesting.startTouch();
        List<String> shown = AppTesting.draw(main);
        assertTrue(shown.containsAll(List.of("BOOKMARKS", "EPG SOURCES", "PLAYLISTS")));
        RecyclerView grid = main.findViewById(R.id.recycler_view);
        // Each card should span one column: the grid width over the span count. For example, 1080
        // px across 3 spans gives 360, checked with a tolerance of 1 for rounding.
        int column = grid.getWidth() / ((GridLayoutManager) grid.getLayoutManager()).getSpanCount();
        for (int i = 0; i < grid.getChildCount(); i++) {
            assertEquals(column, grid.getLayoutManager().getDecoratedMeasuredWidth(grid.getChildAt(i)), 1);
        }
    }

    @Test
    public void dashboardRestoredInANewProcessShowsItsCards() {
        // The shadow Choreographer is paused here, so frame callbacks do not run as soon as they
        // are posted.
        ShadowChoreographer.setPaused(true);
        ActivityController<ActivityTouchMain> left = Robolectric.buildActivity(ActivityTouchMain.class).setup();
        TouchTesting.waitFor(() -> AppTesting.draw(left.get()).contains("PLAYLISTS"));
        // The user leaves the app; the system saves its state and later ends the process.
        Bundle state = new Bundle();
        left.pause().saveInstanceState(state).stop();

        // Only the saved bundle reaches the new activity; the earlier one is left stopped and is
        // never destroyed.
        ActivityTouchMain back = Robolectric.buildActivity(ActivityTouchMain.class).setup(state).get();
        TouchTesting.waitFor(() -> AppTesting.draw(back).containsAll(List.of("BOOKMARKS", "EPG SOURCES", "PLAYLISTS")));
    }

    @Test
    public void premiumChoiceGrantsNothingByItself() {
        ActivityTouchMain main = Robolectric.buildActivity(ActivityTouchMain.class).setup().get();
        // There is no premium at the start, so the final check shows the dialog changed nothing.
        assertFalse(ProductAccess.hasPremium());

        main.showPremium();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // No ad is served: the freemium button grants nothing.
        dialog.findViewById(R.id.button_freemium).performClick();
        // Idling lets the click's posted work finish before the dialog is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(ProductAccess.hasPremium());
    }

    /** From the start, the list the card opens offers its items' tags and, on a pick, lists only the items with that tag. */
    private static void filtersByTag(String card, List<String> offered, String pick, String kept, String... dropped) {
        // Stores the tagged playlists and EPG sources that the two tests below filter.
        TouchTesting.storeTagged();
        ActivityTouchMain main = TouchTesting.startTouch();
        AppTesting.draw(main);
        AppTesting.tap(main, card);
        // Waiting for every item that will be dropped means the unfiltered list has loaded before
        // the filter menu opens.
        TouchTesting.waitFor(() -> AppTesting.draw(main).containsAll(List.of(dropped)));
        shadowOf(main).clickMenuItem(R.id.filter_tag);
        // The offered tags are compared as a list, so their order counts.
        assertEquals(offered, TouchTesting.tagsOffered());
        AppTesting.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), pick);
        // The filter applies asynchronously, so the test waits until none of the dropped names is
        // drawn, then checks the kept one remains.
        TouchTesting.waitFor(() -> AppTesting.draw(main).stream().noneMatch(List.of(dropped)::contains));
        assertTrue(AppTesting.draw(main).contains(kept));
    }

    @Test
    public void playlistsTagFilterOffersTheirTagsAndListsThePickedTagsPlaylists() {
        // Playlists offer movies and news; picking movies keeps Cinema and drops Morning and
        // Local.
        filtersByTag("PLAYLISTS", List.of("movies", "news"), "movies", "Cinema", "Morning", "Local");
    }

    @Test
    public void epgSourcesTagFilterOffersTheirTagsAndListsThePickedTagsSources() {
        // EPG sources offer radio and tv; picking radio keeps Wireless and drops Telly.
        filtersByTag("EPG SOURCES", List.of("radio", "tv"), "radio", "Wireless", "Telly");
    }
}
