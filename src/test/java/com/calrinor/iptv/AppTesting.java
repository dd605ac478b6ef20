/*
 * Collects the helpers the Robolectric tests share. freshApp and releaseApp bracket a test: the
 * first closes any open database and installs a WorkManager running on one background thread, the
 * second closes and drops both again. The waiting helpers idle the main looper between checks,
 * because Robolectric runs posted work only when the looper is idled or its clock is moved. draw,
 * find and tap work on the real view tree, while serve, playZapAndBack and epgImportsDone cover a
 * local server, the player and queued EPG work.
 */
package com.calrinor.iptv;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.calrinor.iptv.player.ActivityExoPlayer;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;

import app.database.DatabaseManager;
import app.player.ui.PlaylistController;

/** Helpers shared by the Robolectric tests: a fresh database and WorkManager, background calls, waiting, screens and a local server. */
public final class AppTesting {

    private AppTesting() {
    }

    /** Closes the database and drops the WorkManager a test set up. */
    public static void releaseApp() {
        // The old database is closed before its handle is dropped, so the next getDatabase does
        // not open a second instance beside a still-open one.
        if (DatabaseManager.database != null) {
            DatabaseManager.database.close();
        }
        DatabaseManager.database = null;
        // Undoes the delegate that freshApp installs; the app's own cached field is cleared along
        // with it.
        WorkManagerImpl.setDelegate(null);
        BaseApplication.workManager = null;
    }

    /** A fresh database and a WorkManager running on its own thread, as in a new process. */
    public static void freshApp() {
        if (DatabaseManager.database != null) {
            DatabaseManager.database.close();
        }
        DatabaseManager.database = null;
        // The same name becomes the shadow's process name and the configuration's default process,
        // so WorkManager treats this process as the one that runs work.
        String process = RuntimeEnvironment.getApplication().getPackageName();
        ShadowApplication.setProcessName(process);
        // A single-thread executor runs workers off the main thread one at a time, which is why
        // callers wait with waitFor rather than idling once.
        Configuration config = new Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).setDefaultProcessName(process).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(RuntimeEnvironment.getApplication(), config,
                new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
        BaseApplication.workManager = null;
    }

    /** Runs the call on another thread (Room refuses the main one) and returns its result. */
    public static <T> T offMain(Callable<T> call) throws Exception {
        // get() blocks until the call ends and rethrows its failure wrapped in an
        // ExecutionException; each call uses a new executor.
        return Executors.newSingleThreadExecutor().submit(call).get();
    }

    /** Idles the main looper until done holds (at most ~15 s), then asserts it. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before every round, so a condition that already holds returns
        // at once; 750 rounds of 20 ms sleep give the bound of about 15 s.
        for (int i = 0; i < 750 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The final assertion evaluates the condition again and fails the test if it still does
        // not hold.
        assertTrue(done.getAsBoolean());
    }

    /** Moves the main looper's clock in steps of 50 ms until done holds (at most 10 s), while the app's background tasks run. */
    public static void waitWhileTheClockMoves(BooleanSupplier done) {
        // The limit is wall-clock time, while idleFor moves only the looper's clock, 50 ms per
        // round; the real 20 ms sleep gives background threads time to progress.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Measures, lays out and draws the activity's window at 1280x720 as a screen does, a frame at
     * a time with the clock moved in small steps so that frame callbacks run and rows bind (start
     * the activity with a paused Choreographer); returns the texts shown.
     */
    public static List<String> draw(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Every frame draws into the same fixed 1280x720 ARGB bitmap.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888));
        // 25 frames of 16 ms move the clock 400 ms in all; each frame measures and lays out again,
        // because rows bound in one frame change the tree for the next.
        for (int i = 0; i < 25; i++) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1280, 720);
            root.draw(canvas);
            // Moving the clock is what runs Choreographer frame callbacks while it is paused, as
            // startShown leaves it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        List<String> texts = new ArrayList<>();
        // The texts are collected after the last frame, visible views only, in depth-first order.
        collectTexts(root, texts);
        return texts;
    }

    /** The first shown (visible) view under this one that matches, or null. */
    public static View find(View view, Predicate<View> match) {
        // An invisible or gone view hides its whole subtree, so the search stops there before even
        // testing the match.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Pre-order, depth-first: a matching parent wins over its children, and earlier children
        // win over later ones.
        if (match.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown view under this one that shows exactly this text, or null. */
    public static View findText(View view, String text) {
        // contentEquals compares the whole text, also for a styled CharSequence, so a partial text
        // matches nothing.
        return find(view, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    /** Taps the text shown on the screen as a finger does. */
    public static void tap(Activity screen, String text) {
        tap(screen.getWindow().getDecorView(), text);
    }

    /** Taps the text shown under root: the click goes to the tappable view holding it (button, row, card) or to its list. */
    public static void tap(View root, String text) {
        View view = findText(root, text);
        // Fails with the missing text named when it is not visible anywhere under root.
        assertNotNull("not shown: " + text, view);
        // Climbs from the text to its first clickable ancestor, or stops at a row whose parent is
        // an AdapterView, because list rows take clicks through their list.
        while (!view.isClickable() && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            // performItemClick, given the row's position and id, reaches the list's item-click
            // listener as a real tap would.
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        // Idling runs whatever the click posted before the caller looks at the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts an activity up to resumed with its window attached and a paused Choreographer: frames come as draw moves the clock. */
    public static <A extends Activity> A startShown(Class<A> cls, Intent intent) {
        // With the Choreographer paused, frames come only when draw moves the clock.
        ShadowChoreographer.setPaused(true);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** A server of the user's on 127.0.0.1 that serves the body at path (HEAD: the headers alone); stop it after the test. */
    public static HttpServer serve(String path, Supplier<byte[]> body) throws IOException {
        // Port 0 takes a free port, which callers read from getAddress; a backlog of 0 leaves the
        // system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(path, exchange -> {
            // The supplier is called on every request, HEAD included, so a test can change the
            // body between requests.
            byte[] bytes = body.get();
            boolean head = "HEAD".equals(exchange.getRequestMethod());
            // A length of -1 tells HttpServer that no body follows, which is what HEAD needs.
            exchange.sendResponseHeaders(200, head ? -1 : bytes.length);
            if (!head) {
                exchange.getResponseBody().write(bytes);
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    /**
     * Taps the channel on the list screen, zaps with CH+ in the player it opens and presses Back
     * until the player closes (Back as the system hands it on: onBackPressed); its result reaches
     * the list as from the system. Returns the channel played last.
     */
    public static String playZapAndBack(Activity list, String channel) {
        tap(list, channel);
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        ActivityExoPlayer player = Robolectric.buildActivity(ActivityExoPlayer.class, started.intent).setup().get();
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CHANNEL_UP));
        // Reads the channel the controller holds right after the single CH+ key, before Back is
        // pressed.
        String last = PlaylistController.getInstance().getValue().currentChannel.channelInfo.title;
        // At most 5 Back presses, each followed by idling, stopping as soon as the player is
        // finishing.
        for (int i = 0; i < 5 && !player.isFinishing(); i++) {
            player.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // On Android, Activity.onBackPressed ends in the activity's own finish(); Robolectric's
        // stand-in for it skips that override, so it is called here.
        player.finish();
        // The result goes to the list under the intent the list started, as the system would
        // deliver it.
        shadowOf(list).receiveResult(started.intent, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
        return last;
    }

    /** Whether the EPG imports the app queued have all run (each starts 3 s after it is queued). */
    public static boolean epgImportsDone() {
        try {
            List<WorkInfo> imports = BaseApplication.getWorkManager().getWorkInfosByTag("EpgParseWork").get();
            // An empty list counts as not done, so a check made before any import is queued does
            // not pass early.
            return !imports.isEmpty() && imports.stream().allMatch(work -> work.getState().isFinished());
        } catch (Exception e) {
            // Checked failures of the lookup become an AssertionError, so the method can serve as
            // a BooleanSupplier for waitFor.
            throw new AssertionError(e);
        }
    }

    /**
     * Applies the same visibility rule as find and skips empty texts, so the result matches what a
     * screen shows.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
