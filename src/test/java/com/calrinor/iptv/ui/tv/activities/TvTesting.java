/*
 * Static helpers for the TV screen tests. They prepare the app (WorkManager, playlist rows) and
 * drive leanback screens the way a D-pad user would. Database work goes through db, which runs the
 * Callable on a new thread and blocks until it ends, so the rows are written before the caller's
 * next step. The screen helpers idle the main looper after each action, so that posted work such
 * as fragment commits and layout has run before the test looks. step, click and pickTag build on
 * one another: pickTag uses click on the action that step finds, then reads and clicks the tag
 * list.
 */
package com.calrinor.iptv.ui.tv.activities;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.calrinor.iptv.AppTesting;

import app.database.DatabaseManager;
import app.guidance.OptionsFragment;
import app.defaults.Playlist;
import app.defaults.StreamSource;
import app.model.PlaylistChannel;
import app.model.ProgramReminder;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Shared by the TV-screen tests. */
final class TvTesting {

    private TvTesting() {
    }

    /** The app starts WorkManager through androidx.startup, which Robolectric does not run; its workers are queued, not run. */
    static void startWorkManager() {
        Context app = RuntimeEnvironment.getApplication();
        try {
            // getInstance throws IllegalStateException only when WorkManager has not been set up
            // yet; that is the one case in which initialize runs.
            WorkManager.getInstance(app);
        } catch (IllegalStateException notStarted) {
            // The executor drops every Runnable it is given, so enqueued workers never run.
            WorkManager.initialize(app, new Configuration.Builder().setExecutor(work -> { }).build());
        }
    }

    /** Idles the main looper until done, while the app's background tasks run. */
    static void waitFor(BooleanSupplier done) {
        AppTesting.waitWhileTheClockMoves(done);
    }

    /**
     * Starts an activity up to resumed without attaching its window. The TV screens run endless
     * animations (pulsing orbs, marquee titles): frames then come only as the clock moves, else an
     * idle of the looper would run them without end.
     */
    static <A extends android.app.Activity> A startUndrawn(Class<A> cls, android.content.Intent intent) {
        // Pausing the Choreographer stops frame callbacks from running when the looper is idled.
        // Nothing here unpauses it, so the rest of the test also runs with frames paused.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        // The lifecycle goes through resume but never calls visible(), so the window is never
        // attached.
        A activity = org.robolectric.Robolectric.buildActivity(cls, intent).create().start().postCreate(null).resume().get();
        // Runs what was posted during start-up, such as fragment transactions.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Long-presses the shown card that holds this text, as the user would (D-pad centre held). */
    static void longClickShown(android.app.Activity activity, String text) {
        View view = AppTesting.findText(activity.getWindow().getDecorView(), text);
        assertNotNull(text + " not shown", view);
        // Climbs from the text's view up to the direct child of a RecyclerView, the card that
        // receives the long press. If no RecyclerView encloses the text, the cast fails once a
        // parent is no longer a View.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        view.performLongClick();
        // Runs whatever the long press posted, such as a menu or dialog, before the caller checks
        // for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first text field in a view, such as a dialog's. */
    static EditText findEdit(View view) {
        return (EditText) AppTesting.find(view, v -> v instanceof EditText);
    }

    /** Runs database work off the main thread, as the app does (Room refuses the main thread). */
    static <T> T db(Callable<T> work) {
        // The task runs on a new thread, and get() blocks the caller until it ends. Checked
        // exceptions and ExecutionException are rethrown as RuntimeException so that callers need
        // not declare them.
        FutureTask<T> task = new FutureTask<>(work);
        new Thread(task).start();
        try {
            return task.get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Stores a playlist with the named channels in the app database. */
    static ProgramReminder addPlaylist(String name, String... channelNames) {
        // Starts from a fresh ProgramReminder; the overload below lets a caller set fields
        // beforehand.
        return addPlaylist(new ProgramReminder(), name, channelNames);
    }

    static ProgramReminder addPlaylist(ProgramReminder playlist, String name, String... channelNames) {
        return db(() -> store(playlist, name, channelNames));
    }

    private static ProgramReminder store(ProgramReminder playlist, String name, String... channelNames) {
        // The playlist's name is stored in programId.
        playlist.programId = name;
        playlist.channel = new StreamSource("http://127.0.0.1/" + name + ".m3u");
        // The playlist is inserted before its channels because replaceChannels below keys them by
        // playlist.getId().
        DatabaseManager.getDatabase().playlistDao().insertPlaylist(playlist);
        Playlist channels = new Playlist();
        for (String channelName : channelNames) {
            PlaylistChannel channel = new PlaylistChannel.Builder().name(channelName).build();
            channel.stream.url = "http://127.0.0.1/" + channelName;
            channels.add(channel);
        }
        DatabaseManager.getDatabase().channelDao().replaceChannels(playlist.getId(), channels);
        return playlist;
    }

    /** The guided step shown by an activity. */
    static GuidedStepSupportFragment step(FragmentActivity activity) {
        // Idles first, so a pending fragment transaction has already put the latest step in place.
        shadowOf(Looper.getMainLooper()).idle();
        GuidedStepSupportFragment step =
                GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(activity.getSupportFragmentManager());
        assertNotNull(step);
        return step;
    }

    /** Clicks the options action that opens a tag list, then the tag; returns the tags the list showed. */
    static List<String> pickTag(FragmentActivity options, long tagAction, String tag) {
        click(step(options), tagAction);
        // Waits until the tag list, an OptionsFragment, has replaced the options step.
        waitFor(() -> step(options) instanceof OptionsFragment);
        // The texts are captured before the tag is clicked, so the returned list is what the tag
        // list showed.
        List<String> shown = AppTesting.draw(options);
        GuidedStepSupportFragment tags = step(options);
        // The tag is matched by comparing it with each action's title through contentEquals; get()
        // throws if no action has that title.
        click(tags, tags.getActions().stream().filter(a -> tag.contentEquals(a.getTitle())).findFirst().get().getId());
        return shown;
    }

    /** Clicks the row of the action with this id as the user would (D-pad centre on it). */
    static void click(GuidedStepSupportFragment step, long id) {
        // Regular actions are searched first. A position below zero means the id is not among
        // them, and the button actions, which have their own grid, are tried instead.
        int position = step.findActionPositionById(id);
        VerticalGridView grid = step.getGuidedActionsStylist().getActionsGridView();
        if (position < 0) {
            position = step.findButtonActionPositionById(id);
            grid = step.getGuidedButtonActionsStylist().getActionsGridView();
        }
        assertTrue("no action " + id, position >= 0);
        // The row is scrolled into view and the looper idled so that it is laid out;
        // findViewHolderForAdapterPosition returns null for a row that has not been bound.
        grid.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + id + " not shown", holder);
        holder.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
