/*
 * Checks where the start activity leads. Each test builds ActivityStart with the launcher intent
 * or a VIEW intent, lets two seconds of looper time pass, and inspects the next activity the
 * application was asked to start. The mode_app preference picks the branch: unset, the mode choice
 * is shown; false, the touch main screen opens without asking.
 */
package com.calrinor.iptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import com.calrinor.iptv.ui.touch.activities.ActivityTouchEditPlaylist;
import com.calrinor.iptv.ui.touch.activities.ActivityTouchMain;
import com.calrinor.iptv.ui.tv.activities.ActivityTvMain;
import com.iptvsharp.app.R;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The start: mode choice on a first start, TV or touch main screen, a playlist handed over. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Robolectric sets up a new application for each test, so preferences start empty unless a
     * test writes them.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent launch() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    private Intent next() {
        // Moves the looper clock 2 s so that start work posted with a delay runs before the
        // started intent is read; the result is null when nothing was started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(app).getNextStartedActivity();
    }

    /** Starts the main screen that the intent names and returns the fragment it shows. */
    private Fragment dashboardOf(Intent intent, Class<? extends FragmentActivity> main) {
        // The target class is asserted before building, so a wrong branch fails here with both
        // names shown.
        assertEquals(main.getName(), intent.getComponent().getClassName());
        FragmentActivity activity = Robolectric.buildActivity(main, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The first fragment is the dashboard the main screen places at start.
        return activity.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void firstStartAsksForTheModeAndOpensTheChosenMainScreen() {
        ActivityStart start = Robolectric.buildActivity(ActivityStart.class, launch()).setup().get();
        start.findViewById(R.id.mode_touch).performClick();
        assertTrue(dashboardOf(next(), ActivityTouchMain.class) instanceof app.dashboard.DashboardFragment);

        // Clearing the preferences forgets the first choice, so the second start asks again.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        start = Robolectric.buildActivity(ActivityStart.class, launch()).setup().get();
        start.findViewById(R.id.mode_tv).performClick();
        // The TV branch shows a different DashboardFragment class from the touch one, so the two
        // instanceof checks tell the branches apart.
        assertTrue(dashboardOf(next(), ActivityTvMain.class) instanceof app.search.DashboardFragment);
    }

    @Test
    public void secondStartSkipsTheChoice() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("mode_app", false).commit();
        ActivityController<ActivityStart> controller = Robolectric.buildActivity(ActivityStart.class, launch()).setup();
        // No mode button in the layout shows the choice screen was never inflated.
        assertNull(controller.get().findViewById(R.id.mode_tv));
        // The start goes on only once window focus is reported.
        controller.get().onWindowFocusChanged(true);
        assertEquals(ActivityTouchMain.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void playlistHandedOverOpensTheNewPlaylistEditor() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("mode_app", false).commit();
        // The file is never written; only its path has to reach the editor.
        File m3u = new File(app.getCacheDir(), "list.m3u");
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(m3u)).setComponent(launch().getComponent());
        Robolectric.buildActivity(ActivityStart.class, view).setup();
        Intent editor = next();
        assertEquals(ActivityTouchEditPlaylist.class.getName(), editor.getComponent().getClassName());
        // The editor gets the plain file path under "newuri", not the file URI.
        assertEquals(m3u.getPath(), editor.getStringExtra("newuri"));
    }
}
