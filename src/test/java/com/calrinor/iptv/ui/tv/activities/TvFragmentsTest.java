/*
 * Checks that ActivityTvFragments picks its grid fragment from the "type" extra or from a
 * tvhomechannels deep link, and that the grids show and change stored data. Each test stores
 * playlists through TvTesting and opens the activity undrawn via open. content then idles the main
 * looper so the fragment transaction has run before R.id.container is read. shows walks a grid's
 * adapter for a playlist or channel by name, and asynchronous loads are awaited with
 * TvTesting.waitFor rather than asserted at once. setUp resets ParentControl, so a PIN set in one
 * test does not carry into the next.
 */
package com.calrinor.iptv.ui.tv.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.calrinor.iptv.AppTesting;
import com.calrinor.iptv.player.ActivityExoPlayer;
import com.calrinor.iptv.ui.tv.fragments.BookmarksFragment;
import com.calrinor.iptv.ui.tv.fragments.ChannelGridFragment;
import com.calrinor.iptv.ui.tv.fragments.FragmentTvVerticalGrid;
import com.calrinor.iptv.ui.tv.fragments.HistoryFragment;
import com.calrinor.iptv.ui.tv.fragments.PlaylistGridFragment;
import com.iptvsharp.app.R;

import app.common.TvActivityContracts;
import app.database.DatabaseManager;
import app.defaults.PlayerSetting;
import app.model.PlaylistChannel;
import app.model.ProgramReminder;
import app.options.PlaylistActionsFragment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import parentcontrol.ParentControl;

/** The TV content router: the "type" extra and the home-screen deep links pick the grid. */
@RunWith(RobolectricTestRunner.class)
public class TvFragmentsTest {

    @Before
    public void setUp() {
        TvTesting.startWorkManager();
        ParentControl.reset();
    }

    /**
     * Sets the component on the given intent, so callers pass only the extras or the deep-link
     * data.
     */
    private static ActivityTvFragments open(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), ActivityTvFragments.class);
        return TvTesting.startUndrawn(ActivityTvFragments.class, intent);
    }

    private static Fragment content(ActivityTvFragments activity) {
        // Idling runs the queued main-thread work, including the fragment commit; without it
        // findFragmentById could return null.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Returns false while the grid has no adapter yet, so waitFor keeps polling instead of
     * throwing. A ProgramReminder matches on programId, which holds the playlist name, and a
     * PlaylistChannel on its channel title; other item types never match.
     */
    private static boolean shows(FragmentTvVerticalGrid grid, String name) {
        if (grid.mAdapter == null) {
            return false;
        }
        for (int i = 0; i < grid.mAdapter.size(); i++) {
            Object item = grid.mAdapter.get(i);
            if (item instanceof ProgramReminder && name.equals(((ProgramReminder) item).programId)
                    || item instanceof PlaylistChannel && name.equals(((PlaylistChannel) item).channelInfo.title)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void playlistsGridShowsTheStoredPlaylist() {
        TvTesting.addPlaylist("Home", "News");
        // The fragment type is checked as soon as the looper idles; the stored playlist appears
        // later, once the load finishes.
        Fragment grid = content(open(new Intent().putExtra("type", 6)));
        assertTrue(grid instanceof PlaylistGridFragment);
        TvTesting.waitFor(() -> shows((FragmentTvVerticalGrid) grid, "Home"));
    }

    @Test
    public void playlistCardDeleteRemovesItFromTheGrid() {
        ProgramReminder playlist = TvTesting.addPlaylist("Trash", "Old");
        ActivityTvFragments activity = open(new Intent().putExtra("type", 6));
        PlaylistGridFragment grid = (PlaylistGridFragment) content(activity);
        // Waiting for the card first means its later disappearance comes from the deletion, not
        // from an empty first load.
        TvTesting.waitFor(() -> shows(grid, "Trash"));
        // The card menu (type 1002) answered "delete"; the grid applies it as its launcher does.
        PlaylistActionsFragment.handleAction(activity, new TvActivityContracts.TvActivityResult(3), playlist, true,
                grid.model::reloadItems, grid.model::reloadItems);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both reload callbacks passed above are grid.model::reloadItems, so confirming the dialog
        // reloads the grid without the deleted playlist.
        TvTesting.waitFor(() -> !shows(grid, "Trash"));
    }

    @Test
    public void playlistDeepLinkShowsItsChannels() {
        ProgramReminder playlist = TvTesting.addPlaylist("Films", "Cinema", "Drama");
        // The part after '#' carries the playlist id; this link opens that playlist's channels
        // instead of the playlists grid.
        Fragment grid = content(open(new Intent(Intent.ACTION_VIEW,
                Uri.parse("tvhomechannels://homescreen.example/playlist#" + playlist.getId()))));
        assertTrue(grid instanceof ChannelGridFragment);
        TvTesting.waitFor(() -> shows((FragmentTvVerticalGrid) grid, "Cinema") && shows((FragmentTvVerticalGrid) grid, "Drama"));
    }

    @Test
    public void channelOfAProtectedGroupPlaysOnlyWithThePin() throws Exception {
        // Writes a one-entry M3U into app storage: channel "Film House" in group MOVIES, with a
        // stream URL the test never plays.
        File m3u = new File(RuntimeEnvironment.getApplication().getFilesDir(), "films.m3u");
        Files.write(m3u.toPath(), "#EXTM3U\n#EXTINF:-1 group-title=\"MOVIES\",Film House\nhttp://127.0.0.1:9/film\n"
                .getBytes(StandardCharsets.UTF_8));
        ProgramReminder playlist = new ProgramReminder();
        playlist.programId = "Films";
        playlist.channel.url = m3u.getPath();
        // This player setting is what leads the right-PIN tap to start ActivityExoPlayer below.
        playlist.channelRef = PlayerSetting.of("internal_exo");
        playlist.extraState.setAll(Arrays.asList("MOVIES")); // protected categories
        // db returns the lambda's value, so the block returns null when there is nothing to hand
        // back.
        TvTesting.db(() -> {
            DatabaseManager.getDatabase().playlistDao().insertPlaylist(playlist);
            return null;
        });
        ParentControl.setEnabled(true);
        ParentControl.setPin("1111");
        // Enabling the control and setting a PIN lock it asynchronously; the taps below rely on
        // the locked state to show a prompt.
        TvTesting.waitFor(ParentControl::isLocked);

        ActivityTvFragments grid = AppTesting.startShown(ActivityTvFragments.class, new Intent(RuntimeEnvironment.getApplication(),
                ActivityTvFragments.class).putExtra("type", 3).putExtra("object", playlist.getId()));
        TvTesting.waitFor(() -> AppTesting.draw(grid).contains("Film House"));
        // Draining this first start keeps it out of the checks made after each tap.
        shadowOf(grid).getNextStartedActivity(); // (a playlist file asks for storage access on opening)
        // The wrong PIN goes first. Each round taps the channel, sees that no activity started
        // before a PIN was entered, enters the PIN and waits for the prompt to close.
        for (String pin : new String[] {"0000", "1111"}) {
            AppTesting.tap(grid, "Film House");
            assertNull(shadowOf(grid).getNextStartedActivity());
            Dialog prompt = ShadowDialog.getLatestDialog();
            TvTesting.findEdit(prompt.getWindow().getDecorView()).setText(pin);
            ((AlertDialog) prompt).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            TvTesting.waitFor(() -> !prompt.isShowing());
        }
        // The wrong PIN played nothing; the right one starts the player.
        assertEquals(ActivityExoPlayer.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
        // Exactly one player start was recorded, and it came from the right PIN.
        assertNull(shadowOf(grid).getNextStartedActivity());
    }

    @Test
    public void backFromThePlayerTheChannelGridShowsTheChannelPlayedLast() {
        // Fifty channels named "Channel 01" to "Channel 50"; %02d zero-pads, so i = 0 gives
        // "Channel 01" and the first card's text matches exactly.
        String[] names = new String[50];
        for (int i = 0; i < names.length; i++) {
            names[i] = String.format("Channel %02d", i + 1);
        }
        ProgramReminder playlist = TvTesting.addPlaylist("Many", names);
        ActivityTvFragments grid = AppTesting.startShown(ActivityTvFragments.class, new Intent(RuntimeEnvironment.getApplication(),
                ActivityTvFragments.class).putExtra("type", 3).putExtra("object", playlist.getId()));
        TvTesting.waitFor(() -> AppTesting.draw(grid).contains("Channel 01"));
        // CH+ from the first channel wraps to the last, off the screen.
        String last = AppTesting.playZapAndBack(grid, "Channel 01");
        // playZapAndBack returns the name of the channel played last; the grid must bring that
        // channel into view for draw to contain it.
        TvTesting.waitFor(() -> AppTesting.draw(grid).contains(last));
    }

    @Test
    public void bookmarksGridShowsABookmarkedChannel() {
        ProgramReminder playlist = TvTesting.addPlaylist("Home", "News", "Arte");
        TvTesting.db(() -> {
            // The assertions below rely on the first channel returned for the playlist being Arte.
            List<PlaylistChannel> channels = DatabaseManager.getDatabase().channelDao().getChannelsByGroup(playlist.getId());
            PlaylistChannel arte = channels.get(0);
            arte.globalBookmarkId = 0; // bookmarked in the root folder
            // Inserting the changed channel writes the bookmark back to the database.
            DatabaseManager.getDatabase().channelDao().insertChannel(arte);
            return arte;
        });

        Fragment grid = content(open(new Intent().putExtra("type", 1)));
        assertTrue(grid instanceof BookmarksFragment);
        TvTesting.waitFor(() -> shows((FragmentTvVerticalGrid) grid, "Arte"));
        // Only the bookmarked channel appears; News, stored in the same playlist, stays out.
        assertTrue(!shows((FragmentTvVerticalGrid) grid, "News"));
    }

    @Test
    public void homeScreenDeepLinksOpenTheirScreens() {
        // The main link opens no grid: it starts ActivityTvMain and finishes itself.
        ActivityTvFragments main = open(new Intent(Intent.ACTION_VIEW, Uri.parse("tvhomechannels://homescreen.example/main")));
        assertTrue(main.isFinishing());
        assertEquals(ActivityTvMain.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // The dashboard link without a fragment opens the playlists grid; with "#history" it opens
        // the history grid.
        assertTrue(content(open(new Intent(Intent.ACTION_VIEW, Uri.parse("tvhomechannels://homescreen.example/dashboard"))))
                instanceof PlaylistGridFragment);
        assertTrue(content(open(new Intent(Intent.ACTION_VIEW, Uri.parse("tvhomechannels://homescreen.example/dashboard#history"))))
                instanceof HistoryFragment);
    }
}
