/*
 * Seeds one playlist of three channels with different bookmark and last-opened values, opens
 * ActivityTouchBookmarks and ActivityTouchHistory, and reads the channel titles their
 * ChannelGridFragment lists. Bookmarks must list only the bookmarked channel, and history the two
 * opened channels with the newest first. History's clear menu, once confirmed, must empty both the
 * list and the stored history. A last test saves each screen's state, destroys it and rebuilds it
 * from the bundle, expecting the same rows.
 */
package com.calrinor.iptv.ui.touch.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.iptvsharp.app.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.dashboard.ChannelGridFragment;
import app.database.DatabaseManager;
import app.model.PlaylistChannel;

/** The bookmarks and history screens list the stored bookmarked and watched channels. */
@RunWith(RobolectricTestRunner.class)
public class TouchBookmarksHistoryTest {

    @Before
    public void setUp() {
        DatabaseManager.database = null;
        PlaylistChannel kept = TouchTesting.channel("Kept");
        // "Other" keeps its default values and is expected in neither list.
        kept.globalBookmarkId = 0; // bookmarked at the top folder
        kept.lastOpenedTime = 1000;
        PlaylistChannel seen = TouchTesting.channel("Seen");
        // Seen's 2000 is later than Kept's 1000, so history lists Seen first.
        seen.lastOpenedTime = 2000;
        TouchTesting.storePlaylist("Mine", kept, seen, TouchTesting.channel("Other"));
    }

    private static List<String> rows(AppCompatActivity screen) {
        ChannelGridFragment list = (ChannelGridFragment) screen.getSupportFragmentManager().findFragmentById(R.id.content);
        // Rows load off the main thread, so this polls until at least one appears. An empty list
        // would never satisfy it, which is why the clear check below waits on the count itself.
        TouchTesting.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        List<String> names = new ArrayList<>();
        for (Object item : list.getAdapter().getItems()) {
            names.add(((PlaylistChannel) item).channelInfo.title);
        }
        return names;
    }

    @Test
    public void bookmarksListTheBookmarkedChannels() {
        ActivityTouchBookmarks screen = Robolectric.buildActivity(ActivityTouchBookmarks.class).setup().get();
        assertEquals(List.of("Kept"), rows(screen));
    }

    @Test
    public void historyListsTheWatchedChannelsLatestFirst() {
        ActivityTouchHistory screen = Robolectric.buildActivity(ActivityTouchHistory.class).setup().get();
        assertEquals(List.of("Seen", "Kept"), rows(screen));

        // "Clear" empties the history once confirmed.
        shadowOf(screen).clickMenuItem(R.id.clear);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ChannelGridFragment list = (ChannelGridFragment) screen.getSupportFragmentManager().findFragmentById(R.id.content);
        TouchTesting.waitFor(() -> list.getAdapter().getItemCount() == 0);
        // The history table is read as well, so a list that is emptied only on screen fails.
        assertTrue(TouchTesting.db(() -> DatabaseManager.getDatabase().historyDao().getRecentlyUsed()).isEmpty());
    }

    @Test
    public void bookmarksAndHistoryRestoredInANewProcessListTheirChannels() {
        // Leaving the screens saves their state; a new process restores them with new view models.
        Bundle bookmarksState = new Bundle(), historyState = new Bundle();
        // The bundle is the only thing carried from each destroyed screen into its rebuilt one.
        Robolectric.buildActivity(ActivityTouchBookmarks.class).setup().saveInstanceState(bookmarksState).pause().stop().destroy();
        Robolectric.buildActivity(ActivityTouchHistory.class).setup().saveInstanceState(historyState).pause().stop().destroy();

        assertEquals(List.of("Kept"), rows(Robolectric.buildActivity(ActivityTouchBookmarks.class).setup(bookmarksState).get()));
        assertEquals(List.of("Seen", "Kept"), rows(Robolectric.buildActivity(ActivityTouchHistory.class).setup(historyState).get()));
    }
}
