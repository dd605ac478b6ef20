/*
 * Robolectric tests drive the touch-mode channel screens of stored playlists, either from the
 * dashboard started as a user would start it or by starting ActivityTouchPlaylistChannels directly
 * with a playlist id. Playlists and channels are written to the database through TouchTesting
 * before any screen opens. Rows are tapped through the list adapter's own click listener, and each
 * test then checks the intent the screen started and PlaylistController's current channel. Every
 * wait idles the main looper until a condition holds, because the channels load in the background.
 * setUp resets the shared database reference and the parental control state before each test, so
 * that no state from one test carries over into the next.
 */
package com.calrinor.iptv.ui.touch.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SubMenu;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;

import com.calrinor.iptv.AppTesting;
import com.calrinor.iptv.player.ActivityExoPlayer;
import com.calrinor.iptv.player.ActivityMediaPlayer;
import com.calrinor.iptv.player.ActivityVlcPlayer;
import com.iptvsharp.app.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.dashboard.ChannelGridFragment;
import app.database.DatabaseManager;
import app.defaults.DashboardSection;
import app.defaults.PlayerSetting;
import app.model.PlaylistChannel;
import app.model.ProgramReminder;
import app.player.ui.PlaylistController;
import parentcontrol.ParentControl;

/** The channels of a stored playlist: listed, and a tap plays one after the parental check. */
@RunWith(RobolectricTestRunner.class)
public class TouchPlaylistChannelsTest {

    /**
     * The Robolectric application: the tests use it for preferences, the files dir, string
     * resources and the queue of started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // touch mode: the PIN prompt is the app's own password dialog
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("mode_app", false).commit();
        // Drops the static database reference an earlier test may have left, before this test
        // stores anything.
        DatabaseManager.database = null;
        ParentControl.reset();
    }

    /**
     * Looks for the first row whose title matches and calls the adapter's listener with a
     * throwaway View, as a tap on that row would. It then idles the main looper so the work the
     * tap posted, either a player start or the PIN dialog, has run before the caller checks. Every
     * item is cast to PlaylistChannel, so the list must hold only channels. If no row has that
     * title, the helper fails with the title in the message.
     */
    private static void tap(ChannelGridFragment list, String name) {
        for (Object item : list.getAdapter().getItems()) {
            if (name.equals(((PlaylistChannel) item).channelInfo.title)) {
                list.getAdapter().getListener().onClick(item, new View(list.getActivity()));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("not listed: " + name);
    }

    /**
     * Opens the screen the way the app does. A bare caller Activity runs
     * ActivityTouchPlaylistChannels.start with the playlist id, and the intent that call queued is
     * used to build the screen. The helper then waits until the fragment and its adapter exist.
     */
    private static ActivityTouchPlaylistChannels open(ProgramReminder playlist) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityTouchPlaylistChannels.start(caller, playlist.getId());
        ActivityTouchPlaylistChannels screen = Robolectric.buildActivity(ActivityTouchPlaylistChannels.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        TouchTesting.waitFor(() -> screen.getCurrentFragment() != null && screen.getCurrentFragment().getAdapter() != null);
        // (a playlist with a source asks for storage access on opening)
        while (shadowOf(screen).getNextStartedActivity() != null) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return screen;
    }

    /**
     * Waits for an exact row count rather than a minimum, so it also proves that rows which must
     * stay out, such as hidden channels, are not listed.
     */
    private static void waitForRows(ActivityTouchPlaylistChannels screen, int rows) {
        TouchTesting.waitFor(() -> screen.getCurrentFragment() != null && screen.getCurrentFragment().getAdapter() != null
                && screen.getCurrentFragment().getAdapter().getItemCount() == rows);
    }

    /** From the touch start, the dashboard's Playlists card: the list of playlists, drawn once it shows this one. */
    private static ActivityTouchMain playlistsFromStart(String playlist) {
        ActivityTouchMain main = TouchTesting.startTouch();
        // Draws once so the dashboard's card labels exist before a tap looks for them.
        AppTesting.draw(main);
        AppTesting.tap(main, "PLAYLISTS");
        TouchTesting.waitFor(() -> AppTesting.draw(main).contains(playlist));
        return main;
    }

    /** The channel screen the app opened last, drawn once it shows this channel. */
    private static <A extends ActivityTouchPlaylistChannels> A shownWith(Class<A> screen, String channel) {
        // TouchTesting.next fails unless the last started activity is of this class; the text wait
        // then ensures the channels have loaded and been drawn.
        A shown = TouchTesting.next(screen);
        TouchTesting.waitFor(() -> AppTesting.draw(shown).contains(channel));
        return shown;
    }

    @Test
    public void theChannelScreensShowTheirTitleAndStopTheSpinnerOnceTheChannelsArrive() {
        // The channel list screen's title is the playlist's name, and its refresh spinner is off
        // once the rows are there.
        TouchTesting.storePlaylist("Evening", TouchTesting.channel("Newsroom"));
        ActivityTouchMain main = playlistsFromStart("Evening");
        AppTesting.tap(main, "Evening");
        ActivityTouchPlaylistChannels channels = shownWith(ActivityTouchPlaylistChannels.class, "Newsroom");
        assertEquals("Evening", channels.getSupportActionBar().getTitle().toString());
        assertFalse(channels.swipeRefresh.isRefreshing());

        // The playlist_general menu item of the main screen opens the general list, which here
        // must also show Newsroom, the only stored channel.
        shadowOf(main).clickMenuItem(R.id.playlist_general);
        ActivityTouchPlaylistGeneral general = shownWith(ActivityTouchPlaylistGeneral.class, "Newsroom");
        assertEquals(app.getString(R.string.playlist_general), general.getSupportActionBar().getTitle().toString());
        assertFalse(general.swipeRefresh.isRefreshing());
    }

    @Test
    public void aChannelPlaysInThePlayerItsPlaylistWasSavedWith() {
        PlaylistChannel watched = TouchTesting.channel("Watched");
        // A nonzero last-opened time is what puts Watched into the history checked at the end.
        watched.lastOpenedTime = 1000;
        // The player name stored with a playlist selects the player activity: internal_vlc opens
        // ActivityVlcPlayer and internal_mediaplayer opens ActivityMediaPlayer.
        TouchTesting.storePlaylist("By VLC", "internal_vlc", watched);
        TouchTesting.storePlaylist("By MediaPlayer", "internal_mediaplayer", TouchTesting.channel("Plain"));
        ActivityTouchMain main = playlistsFromStart("By VLC");
        AppTesting.tap(main, "By VLC");
        AppTesting.tap(shownWith(ActivityTouchPlaylistChannels.class, "Watched"), "Watched");
        assertEquals(ActivityVlcPlayer.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        AppTesting.tap(main, "By MediaPlayer");
        AppTesting.tap(shownWith(ActivityTouchPlaylistChannels.class, "Plain"), "Plain");
        assertEquals(ActivityMediaPlayer.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A channel from the history plays in its playlist's player too.
        main.getOnBackPressedDispatcher().onBackPressed();
        AppTesting.draw(main);
        AppTesting.tap(main, "HISTORY");
        ActivityTouchHistory history = TouchTesting.next(ActivityTouchHistory.class);
        TouchTesting.waitFor(() -> AppTesting.draw(history).contains("Watched"));
        AppTesting.tap(history, "Watched");
        assertEquals(ActivityVlcPlayer.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Plays the channel from the list, zaps with CH+ and comes back: the list shows the channel played last. */
    private static void showsThePlayedLast(Activity list, String channel) {
        // AppTesting.playZapAndBack plays the channel, zaps and returns, giving the title played
        // last; the list must then show that title rather than the one first tapped.
        TouchTesting.waitFor(() -> AppTesting.draw(list).contains(channel));
        String last = AppTesting.playZapAndBack(list, channel);
        TouchTesting.waitFor(() -> AppTesting.draw(list).contains(last));
    }

    @Test
    public void backFromThePlayerBookmarksAndChannelsShowTheChannelPlayedLast() {
        // Fifty channels named with two digits: i = 0 gives "Channel 01" and i = 49 gives "Channel
        // 50", so the wrap from the first row lands on "Channel 50".
        PlaylistChannel[] channels = new PlaylistChannel[50];
        for (int i = 0; i < channels.length; i++) {
            channels[i] = TouchTesting.channel(String.format("Channel %02d", i + 1));
            // Bookmark id 0 files every channel in the top bookmark folder, so the bookmarks
            // screen lists the same fifty rows as the playlist.
            channels[i].globalBookmarkId = 0; // bookmarked at the top folder
        }
        TouchTesting.storePlaylist("Many", channels);
        ActivityTouchMain main = TouchTesting.startTouch();
        AppTesting.draw(main);
        // CH+ from the first row wraps to the last, off the screen.
        AppTesting.tap(main, "BOOKMARKS");
        showsThePlayedLast(TouchTesting.next(ActivityTouchBookmarks.class), "Channel 01");
        AppTesting.tap(main, "PLAYLISTS");
        TouchTesting.waitFor(() -> AppTesting.draw(main).contains("Many"));
        AppTesting.tap(main, "Many");
        showsThePlayedLast(TouchTesting.next(ActivityTouchPlaylistChannels.class), "Channel 01");
    }

    @Test
    public void theChannelBannerClosedWithBackShowsAgainOnTheNextZap() {
        ActivityTouchPlaylistChannels screen = open(TouchTesting.storePlaylist("Three",
                TouchTesting.channel("First"), TouchTesting.channel("Second"), TouchTesting.channel("Third")));
        waitForRows(screen, 3);
        tap(screen.getCurrentFragment(), "First");
        // Builds the player from the intent the tap queued, so the player runs on the channel list
        // PlaylistController now holds.
        ActivityExoPlayer player = AppTesting.startShown(ActivityExoPlayer.class, shadowOf(screen).getNextStartedActivity());
        // A CH+ key press moves PlaylistController's current channel to the next row; the banner
        // must then show that channel's title.
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CHANNEL_UP));
        String zapped = PlaylistController.getInstance().getValue().currentChannel.channelInfo.title;
        assertTrue(AppTesting.draw(player).contains(zapped));

        player.onBackPressed(); // closes the banner
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppTesting.draw(player).contains(zapped));
        // The second zap must bring the banner back, even though back closed it after the first
        // zap.
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CHANNEL_UP));
        String next = PlaylistController.getInstance().getValue().currentChannel.channelInfo.title;
        assertTrue(AppTesting.draw(player).contains(next));
    }

    @Test
    public void hiddenChannelsAreListedOnlyWhenAskedFor() {
        PlaylistChannel hidden = TouchTesting.channel("Hidden");
        // Only the hidden flag differs between the two channels, so the row counts below show how
        // that flag is handled.
        hidden.hidden = true;
        ActivityTouchPlaylistChannels screen = open(TouchTesting.storePlaylist("Mine", TouchTesting.channel("Shown"), hidden));
        waitForRows(screen, 1);
        // Channel numbers are another setting: the hidden channel stays hidden.
        shadowOf(screen).clickMenuItem(R.id.show_channelnumber);
        shadowOf(Looper.getMainLooper()).idle();
        waitForRows(screen, 1);

        // The hidden_channels menu item lists hidden channels as well, which raises the count from
        // one to two.
        shadowOf(screen).clickMenuItem(R.id.hidden_channels);
        waitForRows(screen, 2);
    }

    @Test
    public void listsTheChannelsAndPlaysATappedOneAfterTheParentalCheck() throws Exception {
        // The playlist is read from this file, since the channel url below is its path. The
        // channels are therefore parsed from two entries, one in group News and one in group
        // Adult, rather than stored through TouchTesting.
        File m3u = new File(app.getFilesDir(), "two.m3u");
        Files.write(m3u.toPath(), ("#EXTM3U\n"
                + "#EXTINF:-1 group-title=\"News\",News One\nhttp://127.0.0.1:9/news\n"
                + "#EXTINF:-1 group-title=\"Adult\",Late Show\nhttp://127.0.0.1:9/late\n").getBytes(StandardCharsets.UTF_8));
        ProgramReminder playlist = new ProgramReminder();
        playlist.programId = "Two";
        playlist.channel.url = m3u.getPath();
        playlist.channelRef = PlayerSetting.of("internal_exo");
        // Marks the Adult group, and so Late Show, as the group the parental check guards later in
        // this test.
        playlist.extraState.setAll(Arrays.asList("Adult"));
        // The insert runs through TouchTesting.db, which keeps the Room call off the main thread.
        TouchTesting.db(() -> {
            DatabaseManager.getDatabase().playlistDao().insertPlaylist(playlist);
            return null;
        });

        ActivityTouchPlaylistChannels screen = open(playlist);
        waitForRows(screen, 2);
        ChannelGridFragment list = screen.getCurrentFragment();

        // News One is outside the marked group, so it plays at once in ActivityExoPlayer, the
        // player picked by internal_exo.
        tap(list, "News One");
        Intent player = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityExoPlayer.class.getName(), player.getComponent().getClassName());
        assertEquals("News One", PlaylistController.getInstance().getValue().currentChannel.channelInfo.title);

        // A protected group asks for the PIN first.
        ParentControl.setEnabled(true);
        ParentControl.setPin("1111");
        // The lock is awaited because setting the PIN locks the parental control in the
        // background.
        TouchTesting.waitFor(ParentControl::isLocked);
        tap(list, "Late Show");
        // The tap must start nothing until the PIN has been entered.
        assertNull(shadowOf(screen).getNextStartedActivity());
        Dialog pin = ShadowDialog.getLatestDialog();
        assertTrue(pin.isShowing());
        ((EditText) pin.findViewById(R.id.password)).setText("1111");
        ((AlertDialog) pin).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the looper so the player start the confirmed PIN posts runs before the intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        player = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityExoPlayer.class.getName(), player.getComponent().getClassName());
        assertEquals("Late Show", PlaylistController.getInstance().getValue().currentChannel.channelInfo.title);
    }

    /** Whether the playlist's channel of this name is stored as one of its favourites. */
    private static boolean favourite(ProgramReminder playlist, String name) {
        // Reads every channel stored under the playlist's id, off the main thread, and returns the
        // localBookmark flag of the first one with that title. If no stored channel has the title,
        // the helper fails.
        for (Object channel : TouchTesting.db(() -> DatabaseManager.getDatabase().channelDao().getChannelsByGroup(playlist.getId()))) {
            if (name.equals(((PlaylistChannel) channel).channelInfo.title)) {
                return ((PlaylistChannel) channel).localBookmark;
            }
        }
        throw new AssertionError("not stored: " + name);
    }

    /** Whether the channel screen's shown tab shows this text, once drawn. */
    private static boolean tabShows(ActivityTouchPlaylistChannels screen, String text) {
        // Draws first so the shown tab's views are current. The search covers only the current
        // fragment's view, so rows on other tabs do not count.
        AppTesting.draw(screen);
        return AppTesting.findText(screen.getCurrentFragment().getView(), text) != null;
    }

    @Test
    public void aChannelAddedToThePlaylistFavouritesShowsInTheirTabUntilRemoved() throws Exception {
        PlaylistChannel zeta = TouchTesting.channel("Zeta Alpha");
        PlaylistChannel omega = TouchTesting.channel("Omega");
        zeta.groupTitle = omega.groupTitle = "News"; // the tabs show for a playlist with groups
        ProgramReminder playlist = TouchTesting.storePlaylist("Evening", zeta, omega);
        ActivityTouchMain main = playlistsFromStart("Evening");
        AppTesting.tap(main, "Evening");
        ActivityTouchPlaylistChannels channels = shownWith(ActivityTouchPlaylistChannels.class, "Omega");
        // The favourites tab label is drawn in upper case. It must be absent until a favourite
        // exists.
        String favourites = app.getString(R.string.bookmarks).toUpperCase();
        assertFalse(AppTesting.draw(channels).contains(favourites));

        // Opens the row's options popup and picks the add item. The wait covers both the stored
        // flag and the new tab, because the write runs in the background.
        TouchEpgTest.row(channels, "Zeta Alpha").findViewById(R.id.options).performClick();
        TouchEpgTest.tapPopupItem(app.getString(R.string.channelmenu_localbookmarks_add));
        TouchTesting.waitFor(() -> favourite(playlist, "Zeta Alpha") && AppTesting.draw(channels).contains(favourites));
        // The favourites tab lists only Zeta Alpha; Omega is in the same group but is not a
        // favourite.
        AppTesting.tap(channels, favourites);
        assertTrue(tabShows(channels, "Zeta Alpha"));
        assertFalse(tabShows(channels, "Omega"));

        TouchEpgTest.row(channels, "Zeta Alpha").findViewById(R.id.options).performClick();
        TouchEpgTest.tapPopupItem(app.getString(R.string.channelmenu_localbookmarks_remove));
        // Removal must clear the stored flag and also drop the row from the favourites tab.
        TouchTesting.waitFor(() -> !favourite(playlist, "Zeta Alpha") && !tabShows(channels, "Zeta Alpha"));
    }

    @Test
    public void theChannelSearchFiltersByAPlaylistPickedByName() {
        TouchTesting.storePlaylist("Home", TouchTesting.channel("Zeta Alpha"));
        TouchTesting.storePlaylist("Away", TouchTesting.channel("Zeta Beta"));
        ActivityTouchMain main = TouchTesting.startTouch();
        AppTesting.draw(main);
        // The dashboard menu item for a section has the section's ordinal, negated, as its id.
        // Clicking it adds that section's card, which the next draw shows.
        shadowOf(main).clickMenuItem(-DashboardSection.search_channel.ordinal());
        AppTesting.draw(main);
        TouchTesting.tapCard(main, DashboardSection.search_channel);
        ActivityTouchSearchPlaylistChannel search = TouchTesting.next(ActivityTouchSearchPlaylistChannel.class);
        // Before any pick, the search lists the channels of both playlists.
        TouchTesting.waitFor(() -> AppTesting.draw(search).containsAll(Arrays.asList("Zeta Alpha", "Zeta Beta")));
        SubMenu playlists = ((Toolbar) search.findViewById(R.id.toolbar)).getMenu().findItem(R.id.playlists).getSubMenu();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < playlists.size(); i++) {
            titles.add(String.valueOf(playlists.getItem(i).getTitle()));
        }
        // The submenu puts the full-list entry first and then the playlists by name, so Away comes
        // before Home although Home was stored first.
        assertEquals(Arrays.asList(app.getString(R.string.full_list), "Away", "Home"), titles);

        playlists.performIdentifierAction(playlists.getItem(titles.indexOf("Away")).getItemId(), 0);
        TouchTesting.waitFor(() -> !AppTesting.draw(search).contains("Zeta Alpha"));
        List<String> shown = AppTesting.draw(search);
        // After Away is picked, only its channel is shown and the picked playlist's name is drawn.
        // The drawn texts are the failure message.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Zeta Beta", "Away")) && !shown.contains("Home"));
    }
}
