/*
 * Static helpers shared by the touch-screen tests. db runs Room calls on a worker thread with a
 * time limit; storePlaylist and storeTagged write fixtures through it. startTouch and next turn
 * the intents the app starts into live, set-up activities, and waitFor, tapCard and tagsOffered
 * drive and read them on the main looper. startTouch leaves the Choreographer paused, so from then
 * on screens draw only when a test calls AppTesting.draw. holdWrites keeps a database transaction
 * open on its own thread until the caller releases it.
 */
package com.calrinor.iptv.ui.touch.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrinor.iptv.ActivityStart;
import com.calrinor.iptv.AppTesting;
import com.iptvsharp.app.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.dashboard.DashboardFragment;
import app.dashboard.model.DashboardCard;
import app.database.DatabaseManager;
import app.defaults.DashboardSection;
import app.defaults.PlayerSetting;
import app.defaults.Playlist;
import app.model.PlaylistChannel;
import app.model.ProgramRecord;
import app.model.ProgramReminder;

/** Shared by the touch-screen tests. */
final class TouchTesting {

    private TouchTesting() {
    }

    /** Runs a database call off the main thread, as Room wants, and returns its result. */
    static <T> T db(Callable<T> call) {
        try {
            // Each call gets a new single-thread executor and waits at most 10 seconds for the
            // result. A timeout or any exception the call throws comes back as an AssertionError
            // wrapping it.
            return Executors.newSingleThreadExecutor().submit(call).get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Stores a playlist and its channels as the channel loader does. */
    static ProgramReminder storePlaylist(String name, PlaylistChannel... channels) {
        // The default player is internal_exo, which the tests expect to open ActivityExoPlayer.
        return storePlaylist(name, "internal_exo", channels);
    }

    /** The same, for a playlist saved with this player. */
    static ProgramReminder storePlaylist(String name, String player, PlaylistChannel... channels) {
        ProgramReminder playlist = new ProgramReminder();
        playlist.programId = name;
        // The url is built from the name, so "Evening" is stored with the url "/Evening.m3u".
        playlist.channel.url = "/" + name + ".m3u";
        playlist.channelRef = PlayerSetting.of(player);
        return db(() -> {
            DatabaseManager.getDatabase().playlistDao().insertPlaylist(playlist);
            // The channels are stored under playlist.getId() read after the insert, so the insert
            // must come first.
            DatabaseManager.getDatabase().channelDao().replaceChannels(playlist.getId(), new Playlist(Arrays.asList(channels)));
            return playlist;
        });
    }

    static PlaylistChannel channel(String name) {
        // Only the name is set and everything else keeps the builder's defaults; tests change
        // fields such as hidden or groupTitle on the result.
        return new PlaylistChannel.Builder().name(name).build();
    }

    /** Idles the main looper until done, while the app's background tasks run. */
    static void waitFor(BooleanSupplier done) {
        AppTesting.waitWhileTheClockMoves(done);
    }

    /**
     * A start as a user makes it: the launcher starts the app and, on a first start, "Touch mode"
     * is tapped (later starts open the touch mode chosen before). Returns the main screen it
     * opens, started with a paused Choreographer (AppTesting.draw draws it).
     */
    static ActivityTouchMain startTouch() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityStart start = Robolectric.buildActivity(ActivityStart.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        // The touch mode button exists only on a first start; otherwise giving the window focus
        // lets the start screen go on to the mode chosen before.
        if (start.findViewById(R.id.mode_touch) != null) {
            start.findViewById(R.id.mode_touch).performClick();
        } else {
            start.onWindowFocusChanged(true);
        }
        // Runs two seconds of looper time so the start screen's delayed work can start the main
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ShadowChoreographer.setPaused(true);
        return next(ActivityTouchMain.class);
    }

    /** Starts the screen the app started last, which must be of this class. */
    static <A extends Activity> A next(Class<A> screen) {
        // Idles first so startActivity calls still queued on the looper have run.
        // getNextStartedActivity then takes the intent off the queue, so each started screen is
        // consumed once.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Taps the dashboard's card of this type. */
    static void tapCard(ActivityTouchMain main, DashboardSection type) {
        // The dashboard is the fragment in R.id.content. Its adapter's listener is called
        // directly, as in a tap on the card, and the caller idles the looper afterwards, for
        // example through next.
        DashboardFragment dashboard = (DashboardFragment) main.getSupportFragmentManager().findFragmentById(R.id.content);
        for (Object item : dashboard.getAdapter().getItems()) {
            if (((DashboardCard) item).getType() == type) {
                dashboard.getAdapter().getListener().onClick(item, new View(main));
                return;
            }
        }
        throw new AssertionError("no card " + type);
    }

    /**
     * Holds the database's write lock on another thread until the returned latch is counted down:
     * the app's writes wait for it, its reads go on.
     */
    static CountDownLatch holdWrites() throws InterruptedException {
        CountDownLatch held = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        // The transaction's body signals held and then blocks on release. An interruption ends the
        // wait with a RuntimeException, which makes the transaction fail.
        new Thread(() -> DatabaseManager.getDatabase().runInTransaction(() -> {
            held.countDown();
            try {
                release.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        })).start();
        // Returns only once the transaction is open, so any write the app makes after this call
        // must wait.
        held.await();
        return release;
    }

    /** Playlists tagged "news", "news,movies" and none, and EPG sources tagged "tv" and "radio". */
    static void storeTagged() {
        db(() -> {
            // Tags are a comma-separated string: "news,movies" gives Cinema two tags, and the
            // empty string leaves Local with none.
            for (String[] named : new String[][] {{"Morning", "news"}, {"Cinema", "news,movies"}, {"Local", ""}}) {
                ProgramReminder playlist = new ProgramReminder();
                playlist.programId = named[0];
                playlist.channel.url = "/" + named[0] + ".m3u";
                playlist.programInfo.set(named[1]);
                DatabaseManager.getDatabase().playlistDao().insertPlaylist(playlist);
            }
            for (String[] named : new String[][] {{"Telly", "tv"}, {"Wireless", "radio"}}) {
                ProgramRecord epg = new ProgramRecord();
                // For an EPG source, url holds the name, source.url holds the path and status
                // holds the tag.
                epg.url = named[0];
                epg.source.url = "/" + named[0] + ".xml";
                epg.status.set(named[1]);
                DatabaseManager.getDatabase().getRecordDao().insertWithTransaction(epg);
            }
            return null;
        });
    }

    /** The tags the tags dialog offers once the app shows it; none where it warns that there are none. */
    static List<String> tagsOffered() {
        // The wait ends when either a toast appears, warning that there are no tags, or the tags
        // dialog shows, known by its addtag_container view.
        waitFor(() -> ShadowToast.getLatestToast() != null
                || ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.addtag_container) != null);
        List<String> tags = new ArrayList<>();
        // With no dialog the list stays empty. Otherwise each child of the container is read as
        // one offered tag, in drawn order.
        ViewGroup chips = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(R.id.container);
        for (int i = 0; chips != null && i < chips.getChildCount(); i++) {
            tags.add(((TextView) chips.getChildAt(i)).getText().toString());
        }
        return tags;
    }
}
