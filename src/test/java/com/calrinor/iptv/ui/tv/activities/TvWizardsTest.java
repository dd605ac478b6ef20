/*
 * End-to-end Robolectric tests of a wizard's TV screen, whose content is fetched over HTTP from a
 * local server. setUp starts a fresh app and serves the wizard document at /home.lidwizard, taking
 * the served field on each request, so a test can change the content before opening the screen or
 * before a refresh. openWizard walks from the launcher activity to the wizard screen, starting
 * each recorded intent by hand and handing results back with receiveResult for activities started
 * for a result. The wizard screen's ActivityController is kept in screen so that a test can pause,
 * stop and restart it.
 */
package com.calrinor.iptv.ui.tv.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.calrinor.iptv.ActivityStart;
import com.calrinor.iptv.AppTesting;
import com.calrinor.iptv.ui.touch.activities.TouchWizardsTest;
import com.iptvsharp.app.R;
import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.database.DatabaseManager;
import app.defaults.DashboardSection;
import app.defaults.ExpiringPlaylist;
import app.search.DashboardFragment;

/** A wizard's TV screen, from the start: added from a URL on the wizards grid, then opened from its card. */
@RunWith(RobolectricTestRunner.class)
public class TvWizardsTest {

    private HttpServer server;
    /**
     * volatile because the server reads this field on its own request-handling thread while the
     * test thread reassigns it.
     */
    private volatile String served = TouchWizardsTest.WIZARD;
    private ActivityController<ActivityTvFragments> screen;

    @Before
    public void setUp() throws Exception {
        AppTesting.freshApp();
        server = AppTesting.serve("/home.lidwizard", () -> served.getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void tearDown() {
        // Stops the server without delay before the app is released.
        server.stop(0);
        AppTesting.releaseApp();
    }

    /** Start, "TV mode", dashboard card "Wizards", new wizard card → "Add URL", then a click on the wizard's card. */
    private ActivityTvFragments openWizard() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityStart start = Robolectric.buildActivity(ActivityStart.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        start.findViewById(R.id.mode_tv).performClick();
        // Moves the main looper's clock on by two seconds and runs what falls due; after that the
        // TV main activity's start is expected to be recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ActivityTvMain main = AppTesting.startShown(ActivityTvMain.class, shadowOf(app).getNextStartedActivity());
        TvTesting.waitFor(() -> AppTesting.draw(main).contains("Modes"));
        TvEpgTest.clickCard((DashboardFragment) main.getSupportFragmentManager().findFragmentById(R.id.container), DashboardSection.wizard);
        ActivityTvFragments wizards = AppTesting.startShown(ActivityTvFragments.class, shadowOf(main).getNextStartedActivity());
        TvTesting.waitFor(() -> AppTesting.draw(wizards).contains("Add wizard"));
        AppTesting.tap(wizards, "Add wizard");

        // The add screen is started for a result, so its intent is taken from the for-result queue
        // and is used again below as the request that receiveResult answers.
        Intent add = shadowOf(wizards).getNextStartedActivityForResult().intent;
        ActivityTvOptionsCard options = AppTesting.startShown(ActivityTvOptionsCard.class, add);
        AppTesting.draw(options);
        AppTesting.tap(options, "Add URL");
        Dialog dialog = ShadowDialog.getLatestDialog();
        TvTesting.findEdit(dialog.getWindow().getDecorView()).setText("http://127.0.0.1:" + server.getAddress().getPort() + "/home.lidwizard");
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTesting.draw(options);
        // Passes the options screen's result code and intent to the wizards grid as if the options
        // screen had returned them.
        shadowOf(wizards).receiveResult(add, shadowOf(options).getResultCode(), shadowOf(options).getResultIntent());
        TvTesting.waitFor(() -> AppTesting.draw(wizards).contains("Home TV"));
        AppTesting.tap(wizards, "Home TV");

        // setup() runs the whole lifecycle up to visible. The controller is kept so that tests can
        // later pause, stop and restart this screen.
        screen = Robolectric.buildActivity(ActivityTvFragments.class, shadowOf(wizards).getNextStartedActivity()).setup();
        ActivityTvFragments wizard = screen.get();
        TvTesting.waitFor(() -> AppTesting.draw(wizard).contains("News list"));
        return wizard;
    }

    @Test
    public void wizardScreenShowsItsRowsAndAPlaylistItemSavesThePlaylist() {
        ActivityTvFragments wizard = openWizard();
        List<String> shown = AppTesting.draw(wizard);
        // "Playlists(2)" and "EPG sources(1)" are row headers that count the items the served
        // wizard lists.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Home TV", "Playlists(2)", "News list", "Film list",
                "EPG sources(1)", "Home guide", "Links", "Home page", "Help page")));

        AppTesting.tap(wizard, "News list");
        Intent edit = shadowOf(wizard).getNextStartedActivityForResult().intent;
        ActivityTvModify editor = AppTesting.startShown(ActivityTvModify.class, edit);
        // The editor is filled from the wizard's item, with its name and its URL on port 9.
        assertTrue(AppTesting.draw(editor).containsAll(Arrays.asList("News list", "http://127.0.0.1:9/news.m3u")));
        TvTesting.click(TvTesting.step(editor), 20); // save
        TvTesting.waitFor(() -> shadowOf(editor).getResultIntent() != null);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // The saved playlist's id comes back in "result_data_long". A missing extra gives -1, and
        // then no playlist is found by the lookup.
        long id = shadowOf(editor).getResultIntent().getLongExtra("result_data_long", -1);
        ExpiringPlaylist stored = TvTesting.db(() -> DatabaseManager.getDatabase().channelDao().getPlaylistBySid(id));
        assertEquals("News list", stored.programId);
        assertEquals("http://127.0.0.1:9/news.m3u", stored.getSource().url);
        shadowOf(wizard).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // After the result is handed back, the row still counts two playlists.
        assertTrue(AppTesting.draw(wizard).contains("Playlists(2)"));
    }

    @Test
    public void refreshShowsTheNewPlaylists() {
        ActivityTvFragments wizard = openWizard();
        // The served content changes only after the screen is open, so "Sport list" can appear
        // only through the refresh that orb2 starts.
        served = TouchWizardsTest.WIZARD.replace("News list", "Sport list");
        wizard.findViewById(R.id.orb2).performClick();
        List<String> refreshed = Arrays.asList("Sport list", "Playlists(2)", "Film list", "EPG sources(1)", "Links");
        TvTesting.waitFor(() -> AppTesting.draw(wizard).containsAll(refreshed));
        List<String> shown = AppTesting.draw(wizard);
        // The refresh must replace the old name, not add to it.
        assertFalse(shown.contains("News list"));
    }

    @Test
    public void optionsTagListsTheWizardsTagsAndThePickedTagFiltersTheRows() {
        // Tags the film item "movies" and the help item "web"; the test expects the tag list to
        // show "news" as well.
        served = TouchWizardsTest.WIZARD.replace("film.m3u</url>", "film.m3u</url><group>movies</group>")
                .replace("help</url>", "help</url><group>web</group>");
        ActivityTvFragments wizard = openWizard();
        wizard.findViewById(R.id.orb3).performClick();
        Intent optionsIntent = shadowOf(wizard).getNextStartedActivityForResult().intent;
        ActivityTvOptions options = AppTesting.startShown(ActivityTvOptions.class, optionsIntent);
        screen.pause().stop(); // the options screen covers the wizard's, as on a device; the stop ends its exit transition
        AppTesting.draw(options);
        // Action 2 opens the tag list. The list must show all three tags, and "movies" is picked.
        assertTrue(TvTesting.pickTag(options, 2, "movies").containsAll(Arrays.asList("movies", "news", "web")));

        shadowOf(wizard).receiveResult(optionsIntent, shadowOf(options).getResultCode(), shadowOf(options).getResultIntent());
        // Restarting and resuming the wizard screen brings it back in front after the options
        // result has been delivered.
        screen.restart().resume();
        TvTesting.waitFor(() -> !AppTesting.draw(wizard).contains("News list"));
        List<String> shown = AppTesting.draw(wizard);
        // With "movies" picked only the film playlist is left: the header reads "Playlists(1)",
        // and the news list and the help page are hidden.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Playlists(1)", "Film list")));
        assertFalse(shown.toString(), shown.contains("Help page"));
    }
}
