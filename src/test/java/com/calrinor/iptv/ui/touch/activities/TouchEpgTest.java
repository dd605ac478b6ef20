/*
 * Runs the touch EPG screens against an XMLTV guide served by a local HTTP server, which setUp
 * starts and tearDown stops along with the app. startWithGuide adds that guide through the main
 * screen's EPG card, as a user would, and waits for its import. The other helpers open the
 * source's channels, a channel's programme guide or a playlist, tap list rows and popup menu
 * entries, and confirm dialogs. Programme times are built from a minute-rounded now. As a result,
 * news and sport each have one programme on air, and the remaining programmes start an hour later.
 */
package com.calrinor.iptv.ui.touch.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calrinor.iptv.AppTesting;
import com.iptvsharp.app.R;
import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.dashboard.SearchChannelFragment;
import app.database.DatabaseManager;
import app.defaults.DashboardSection;
import app.model.ProgramNotification;
import app.model.ProgramReminder;
import app.refresh.RefreshRegistry;

/** The touch EPG screens, from the main screen's EPG card, on a guide the app imports from a local server. */
@RunWith(RobolectricTestRunner.class)
public class TouchEpgTest {

    static final long HOUR = 3_600_000L;
    /**
     * Rounding down to a whole minute turns, for example, 12:34:56.789 into 12:34:00.000. Every
     * time written into the guide, which carries no milliseconds, therefore equals the value the
     * test computed.
     */
    final long now = System.currentTimeMillis() / 60_000 * 60_000;
    HttpServer server;

    @Before
    public void setUp() throws Exception {
        AppTesting.freshApp();
        RefreshRegistry.instance = null; // as in a new process: the screens of earlier tests no longer listen
        // News and sport each get a programme on air now and one an hour later; Kids TV gets only
        // the later one, so it has nothing on air.
        byte[] guide = xmltv(channel("news.id", "News 24") + channel("sport.id", "Sport One") + channel("kids.id", "Kids TV")
                + programme("news.id", -1, "Morning news") + programme("news.id", 2, "Evening news")
                + programme("sport.id", -1, "Football Live") + programme("sport.id", 2, "Tennis Cup")
                + programme("kids.id", 2, "Puppet Show"));
        // The supplier hands back the same byte array each time, so every import, including the
        // forced one below, reads the same guide.
        server = AppTesting.serve("/guide.xml", () -> guide);
    }

    @After
    public void tearDown() {
        server.stop(0);
        AppTesting.releaseApp();
    }

    static String time(long millis) {
        // UTC and the US locale make the text the same on any machine: fourteen digits of date and
        // time, a space, then +0000.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    static String channel(String id, String name) {
        return "<channel id=\"" + id + "\"><display-name>" + name + "</display-name></channel>";
    }

    /** A programme of an hour that starts the given number of half hours from now. */
    String programme(String channel, int halfHours, String title) {
        // HOUR is a long, so the product cannot overflow int. halfHours -1 gives start = now -
        // 1_800_000 and stop = now + 1_800_000, which is on air; 2 gives a start one hour ahead
        // and a stop two hours ahead.
        long start = now + halfHours * HOUR / 2;
        return "<programme channel=\"" + channel + "\" start=\"" + time(start) + "\" stop=\"" + time(start + HOUR) + "\"><title>"
                + title + "</title></programme>";
    }

    static byte[] xmltv(String body) {
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><tv>" + body + "</tv>").getBytes(StandardCharsets.UTF_8);
    }

    /** The list row that shows this text. */
    static View row(Activity activity, String text) {
        View view = AppTesting.findText(activity.getWindow().getDecorView(), text);
        assertTrue("not shown: " + text, view != null);
        // The text must sit inside a RecyclerView: the walk climbs the parents until it reaches
        // the view whose parent is the list, which is the row.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Draws the screen and taps the list row that shows this text, as a finger on the screen does. */
    static void tapRow(Activity activity, String text) {
        // Drawing first lays out the screen, so the tap hits the views now shown.
        AppTesting.draw(activity);
        AppTesting.tap(activity, text);
    }

    /**
     * From the main screen's EPG card, adds the guide in the editor the list's "add" opens, as a
     * user does; saving it starts its import, which is waited for.
     */
    ActivityTouchMain startWithGuide() {
        ActivityTouchMain main = AppTesting.startShown(ActivityTouchMain.class, null);
        // The dashboard loads asynchronously, so its EPG card is tapped only once its title is
        // drawn.
        TouchTesting.waitFor(() -> AppTesting.draw(main).contains("EPG SOURCES"));
        TouchTesting.tapCard(main, DashboardSection.listepg);
        AppTesting.draw(main);
        shadowOf(main).clickMenuItem(R.id.add_epg);
        // The add request is taken from the queue; its intent both starts the editor and later
        // carries the result back.
        Intent add = shadowOf(main).getNextStartedActivityForResult().intent;
        ActivityTouchEpgEdit editor = AppTesting.startShown(ActivityTouchEpgEdit.class, add);
        AppTesting.draw(editor);
        ((TextView) editor.findViewById(R.id.name)).setText("TV Guide");
        ((TextView) editor.findViewById(R.id.url)).setText("http://127.0.0.1:" + server.getAddress().getPort() + "/guide.xml");
        shadowOf(editor).clickMenuItem(R.id.save);
        // Save closes the editor at once; the import follows later.
        assertTrue(editor.isFinishing());
        // RESULT_OK goes to main by hand, as the system would deliver it when the editor closes.
        shadowOf(main).receiveResult(add, Activity.RESULT_OK, null);
        TouchTesting.waitFor(AppTesting::epgImportsDone);
        // the list reloads once the import is stored, showing the guide's channel count
        TouchTesting.waitFor(() -> AppTesting.draw(main).contains("3 items"));
        return main;
    }

    /** Opens the guide's channels from its row in the EPG sources. */
    static ActivityTouchEpgChannels openChannels(ActivityTouchMain main) {
        tapRow(main, "TV Guide");
        return AppTesting.startShown(ActivityTouchEpgChannels.class, shadowOf(main).getNextStartedActivity());
    }

    /** Taps the entry of the popup menu shown last, as a finger on it does. */
    static void tapPopupItem(String title) throws Exception {
        // A popup menu shows in a window of its own, outside the activity's view tree. The window
        // roots are therefore listed through WindowManagerGlobal by reflection, and the last one
        // named is searched as the popup shown last.
        Class<?> globalClass = Class.forName("android.view.WindowManagerGlobal");
        Object global = globalClass.getMethod("getInstance").invoke(null);
        String[] names = (String[]) globalClass.getMethod("getViewRootNames").invoke(global);
        ListView list = findList((View) globalClass.getMethod("getRootView", String.class).invoke(global, names[names.length - 1]));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Entries match on their title text; each adapter item is a MenuItem.
            if (title.equals(String.valueOf(((MenuItem) list.getAdapter().getItem(i)).getTitle()))) {
                list.performItemClick(null, i, i);
                // Idling runs the work the click posted before the caller goes on.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no menu entry " + title);
    }

    static ListView findList(View view) {
        // Searches depth-first: returns the first ListView found, checking the view itself before
        // its children, or null if there is none.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static List<ProgramNotification> reminders() {
        return TouchTesting.db(() -> DatabaseManager.getDatabase().getNotificationDao().getSettingsList());
    }

    /** Opens the guide of a channel from the source's channel list, its reminder marks loaded. */
    static ActivityTouchEpgPrograms openGuide(ActivityTouchEpgChannels channels, String channel) {
        tapRow(channels, channel);
        ActivityTouchEpgPrograms guide = AppTesting.startShown(ActivityTouchEpgPrograms.class, shadowOf(channels).getNextStartedActivity());
        // The screen is redrawn on each poll. Pages that are not a SearchChannelFragment, or have
        // no selected programme, are skipped, and the wait ends only when a selected page also has
        // favoriteIds set.
        TouchTesting.waitFor(() -> {
            AppTesting.draw(guide);
            for (Fragment page : guide.getSupportFragmentManager().getFragments()) {
                if (page instanceof SearchChannelFragment && ((SearchChannelFragment) page).selectedProgram != null) {
                    return ((SearchChannelFragment) page).favoriteIds != null;
                }
            }
            return false;
        });
        return guide;
    }

    static void confirm(String title) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's text is checked first, so confirming the wrong dialog fails instead of
        // pressing its positive button.
        assertTrue("no dialog " + title, AppTesting.findText(dialog.getWindow().getDecorView(), title) != null);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void sourceRowsShowTheirNamesAndOpenTheChannelsWithWhatIsOnAir() {
        // Two playlist channels carry display names of the guide's channels.
        TouchTesting.storePlaylist("Home", TouchTesting.channel("News 24"), TouchTesting.channel("Sport One"));
        ActivityTouchMain main = startWithGuide();
        List<String> sources = AppTesting.draw(main);
        assertTrue(sources.toString(), sources.contains("TV Guide"));

        ActivityTouchEpgChannels channels = openChannels(main);
        // Football Live is on air, so it shows only once the channels' current programmes are
        // loaded.
        TouchTesting.waitFor(() -> AppTesting.draw(channels).contains("Football Live"));
        List<String> shown = AppTesting.draw(channels);
        // containsAll ignores order; Morning news is the only news programme on air.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("TV Guide", "3 items", "Kids TV", "News 24", "Morning news", "Sport One")));
    }

    @Test
    public void aGuideShowsItsChannelAndKeepsEachChannelsReminders() {
        TouchTesting.storePlaylist("Home", TouchTesting.channel("News 24"), TouchTesting.channel("Sport One"), TouchTesting.channel("Kids TV"));
        ActivityTouchEpgChannels channels = openChannels(startWithGuide());
        TouchTesting.waitFor(() -> AppTesting.draw(channels).contains("Football Live"));

        ActivityTouchEpgPrograms sport = openGuide(channels, "Sport One");
        assertEquals("Sport One", sport.getSupportActionBar().getTitle().toString());
        // Tennis Cup starts in an hour; tapping its row brings up the add-reminder dialog that
        // confirm accepts.
        tapRow(sport, "Tennis Cup");
        confirm(sport.getString(R.string.add_notification));
        TouchTesting.waitFor(() -> reminders().size() == 1);
        assertEquals("Sport One", reminders().get(0).channelName);
        assertEquals("Tennis Cup", reminders().get(0).title);

        // Kids TV's programme at the same start has a reminder of its own.
        ActivityTouchEpgPrograms kids = openGuide(channels, "Kids TV");
        tapRow(kids, "Puppet Show");
        confirm(kids.getString(R.string.add_notification));
        // Puppet Show and Tennis Cup both start an hour from now, so a count of two shows the
        // second reminder did not replace the first.
        TouchTesting.waitFor(() -> reminders().size() == 2);
    }

    static ActivityTouchPlaylistChannels openPlaylist(Activity main, ProgramReminder playlist) {
        // start only queues the launch; the intent it queued is what builds the screen.
        ActivityTouchPlaylistChannels.start(main, playlist.getId());
        return AppTesting.startShown(ActivityTouchPlaylistChannels.class, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aChannelLinkedInThePickerShowsItsProgrammesAfterTheNextImport() throws Exception {
        ProgramReminder playlist = TouchTesting.storePlaylist("Home", TouchTesting.channel("Sports HD"));
        ActivityTouchMain main = startWithGuide();
        ActivityTouchPlaylistChannels screen = openPlaylist(main, playlist);
        // Before any link, the screen shows just the playlist's name, order, count and channel,
        // with no programme.
        assertEquals("[Home, As in playlist, 1 item, Sports HD]", AppTesting.draw(screen).toString());
        row(screen, "Sports HD").findViewById(R.id.options).performClick();
        // Idling lets the options popup show before its entry is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        tapPopupItem(screen.getString(R.string.channelmenu_link_idepgchannel));
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        ActivityTouchChoiceEpgChannel picker = AppTesting.startShown(ActivityTouchChoiceEpgChannel.class, pick);
        assertTrue(AppTesting.draw(picker).containsAll(Arrays.asList("Kids TV", "News 24", "Sport One")));
        tapRow(picker, "Sport One");
        // Picking a row finishes the picker; its result intent is then handed to the playlist
        // screen by hand.
        assertTrue(picker.isFinishing());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        // The next import, from the guide's channel list, brings the linked channel's programmes.
        ActivityTouchEpgChannels channels = openChannels(main);
        AppTesting.draw(channels);
        // parse_hard starts a new import of the guide from its channel list.
        shadowOf(channels).clickMenuItem(R.id.parse_hard);
        TouchTesting.waitFor(AppTesting::epgImportsDone);
        // A newly opened playlist screen now shows the linked channel's on-air programme beside
        // it.
        assertTrue(AppTesting.draw(openPlaylist(main, playlist)).containsAll(Arrays.asList("Sports HD", "Football Live")));
    }

    @Test
    public void programmeSearchOpensWithPlaylistsAndFindsProgrammesByName() {
        TouchTesting.storePlaylist("Home", TouchTesting.channel("Sport One"));
        ActivityTouchMain main = startWithGuide();
        // Back leaves the EPG list that startWithGuide opened and returns to the dashboard.
        main.getOnBackPressedDispatcher().onBackPressed();
        // Menu ids are negated section ordinals, so this adds the programme-search card: a section
        // of ordinal n is added by id -n.
        shadowOf(main).clickMenuItem(-DashboardSection.search_program.ordinal());
        AppTesting.draw(main);
        TouchTesting.tapCard(main, DashboardSection.search_program);
        ActivityTouchSearchEpgProgram search = AppTesting.startShown(ActivityTouchSearchEpgProgram.class, shadowOf(main).getNextStartedActivity());
        AppTesting.draw(search);
        SearchView field = (SearchView) ((Toolbar) search.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search).getActionView();
        // The search field is the toolbar's action view; setQuery with submit true runs the search
        // as pressing enter would.
        field.setQuery("tennis", true);
        TouchTesting.waitFor(() -> AppTesting.draw(search).contains("Tennis Cup"));
        List<String> shown = AppTesting.draw(search);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Sport One", "Tennis Cup")));
    }
}
