/*
 * Stores one playlist and one EPG source in the database, exports them as a wizard through the
 * real screens, and checks that the fields come back unchanged. The first test starts the export
 * from the preferences screen and reads the written file directly with WizardParser. The second
 * starts it from the wizards screen, picks the file in the app's own file browser and checks the
 * wizard screen that opens. Database writes go through offMain, and each confirmation dialog is
 * answered with pressPositive in the order the export shows them.
 */
package app.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.calrinor.iptv.AppTesting;
import com.calrinor.iptv.BaseApplication;
import com.calrinor.iptv.filebrowser.touch.ActivityTouchFileManager;
import com.calrinor.iptv.filebrowser.touch.ActivityTouchSelectFile;
import com.calrinor.iptv.ui.touch.activities.ActivityTouchMain;
import com.calrinor.iptv.ui.touch.activities.ActivityTouchPreferences;
import com.calrinor.iptv.ui.touch.activities.ActivityTouchWizard;
import com.calrinor.iptv.ui.touch.activities.TouchWizardsTest;
import com.iptvsharp.app.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.database.DatabaseManager;
import app.defaults.StreamSource;
import app.model.Channel;
import app.model.Favorite;
import app.model.Schedule;
import app.util2.DeviceInfo;

/** Wizard file: exported from the data settings screen, then parsed back as a subscription source. */
@RunWith(RobolectricTestRunner.class)
public class WizardRoundTripTest {

    /** Waits for a dialog other than the given one, then presses its positive button. */
    private static Dialog pressPositive(Dialog previous) {
        // The wait is bounded by 10 s of wall-clock time rather than by looper steps, because the
        // dialog may depend on work running on other threads.
        long end = System.currentTimeMillis() + 10000;
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The check against previous matters: right after a button press the latest dialog is
        // still the one just answered, so without it the same dialog would be pressed twice.
        while (dialog == null || dialog == previous || !dialog.isShowing()) {
            if (System.currentTimeMillis() > end) fail("no dialog");
            shadowOf(Looper.getMainLooper()).idle();
            dialog = ShadowDialog.getLatestDialog();
        }
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the click runs the button's listener and whatever it posts before the
        // caller continues.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /** Database work runs off the main thread, as in the app. */
    static void offMain(Runnable work) {
        Thread thread = new Thread(work);
        thread.start();
        // join makes the call synchronous, so the row exists before the next statement exports or
        // reads it.
        try { thread.join(); } catch (InterruptedException e) { throw new RuntimeException(e); }
    }

    @Test
    public void exportedWizardParsesBackToItsPlaylistAndEpg() {
        // With mode_app set to false the start skips the mode choice and opens the touch screens,
        // as StartTest checks; commit writes synchronously, so the activity built below already
        // sees the value.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("mode_app", false).commit();
        // Dropping the static handle makes the next getDatabase open a new database for this test.
        DatabaseManager.database = null;
        Schedule playlist = new Schedule();
        playlist.title = "Home list";
        playlist.status.url = "http://127.0.0.1:8080/get.php?username=a&password=b&type=m3u";
        playlist.hoursOffset = 2;
        playlist.source.set("family");
        // The Schedule is stored in its converted form from toReminder; the parsed wizard is later
        // compared against the fields set above.
        offMain(() -> DatabaseManager.getDatabase().playlistDao().insertPlaylist(playlist.toReminder()));
        Favorite epg = new Favorite();
        epg.name = "Home guide";
        epg.status.url = "http://127.0.0.1:8080/guide.xml.gz";
        epg.source.set("tv");
        offMain(() -> DatabaseManager.getDatabase().recordDao().insert(epg.toRecord()));

        // setup() takes the activity to resumed, so its preference fragment already sits in
        // R.id.content.
        ActivityTouchPreferences activity = Robolectric.buildActivity(ActivityTouchPreferences.class).setup().get();
        ((PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.content)).findPreference("data").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.content)).findPreference("wizard").performClick();
        // Two dialogs come in sequence: the confirmation, then the notice; the second wait is
        // given the first so it cannot match it again.
        Dialog confirm = pressPositive(null); // "create wizard?"
        pressPositive(confirm); // "saved to ..."
        // Answering the notice starts the file manager, which shows the export ran to its end.
        assertEquals(ActivityTouchFileManager.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Only files ending in .lidwizard in the files root count, and exactly one is expected, so
        // a second export in the same root would fail this check.
        File[] files = BaseApplication.getFilesRoot().listFiles((dir, name) -> name.endsWith(".lidwizard"));
        assertEquals(1, files.length);

        // The file is parsed back by path without any screen, so the assertions test the written
        // format itself.
        Channel wizard = new WizardParser().parse(new StreamSource(files[0].getAbsolutePath()));
        assertNotNull(wizard);
        assertTrue(wizard.hasContent());
        assertEquals(1, wizard.schedules.size());
        // The lists hold loosely typed entries, so each is cast back to the model type that was
        // exported.
        Schedule list = (Schedule) wizard.schedules.get(0);
        assertEquals("Home list", list.title);
        assertEquals("http://127.0.0.1:8080/get.php?username=a&password=b&type=m3u", list.status.url);
        assertEquals(2, list.hoursOffset);
        assertEquals("family", list.source.value);
        assertEquals(1, wizard.favorites.size());
        Favorite guide = (Favorite) wizard.favorites.get(0);
        assertEquals("Home guide", guide.name);
        assertEquals("http://127.0.0.1:8080/guide.xml.gz", guide.status.url);
        assertEquals("tv", guide.source.value);
    }

    @Test
    public void wizardCreatedOnTheWizardsScreenIsAddedFromItsFileAndOpensOnItsPlaylistAndEpg() throws Exception {
        // freshApp gives a new database and a WorkManager on its own thread, as in a new process;
        // releaseApp at the end undoes both.
        AppTesting.freshApp();
        Schedule playlist = new Schedule();
        playlist.title = "Home list";
        playlist.status.url = "http://127.0.0.1:9/home.m3u";
        offMain(() -> DatabaseManager.getDatabase().playlistDao().insertPlaylist(playlist.toReminder()));
        Favorite epg = new Favorite();
        epg.name = "Home guide";
        epg.status.url = "http://127.0.0.1:9/guide.xml";
        offMain(() -> DatabaseManager.getDatabase().recordDao().insert(epg.toRecord()));

        // Here the export starts from the wizards screen's menu, not from the preferences.
        ActivityTouchMain main = TouchWizardsTest.openWizards();
        shadowOf(main).clickMenuItem(R.id.create_wizard);
        Dialog confirm = pressPositive(null); // "create wizard?"
        // draw moves the looper clock through 25 frames of 16 ms, so delayed and frame work queued
        // by the first answer runs before the second dialog is awaited.
        AppTesting.draw(main);
        pressPositive(confirm); // "saved to ..."
        AppTesting.draw(main);

        // "add from file": the app's file browser, its app folder, the file just saved
        shadowOf(main).clickMenuItem(R.id.add_file);
        // The same started intent is used to build the picker and to route its result back to
        // main.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        ActivityTouchSelectFile picker = Robolectric.buildActivity(ActivityTouchSelectFile.class, pick).setup().get();
        AppTesting.draw(picker);
        // The folder's entries appear asynchronously, so the picker is redrawn until some text
        // ending in .lidwizard is shown.
        AppTesting.tap(picker, "App folder");
        AppTesting.waitFor(() -> AppTesting.draw(picker).stream().anyMatch(text -> text.endsWith(".lidwizard")));
        String file = TouchWizardsTest.shown(picker).stream().filter(text -> text.endsWith(".lidwizard")).findFirst().get();
        AppTesting.tap(picker, file);
        // Tapping the file finishes the picker; waiting for isFinishing ensures its result code
        // and intent are set before they are read.
        AppTesting.waitFor(picker::isFinishing);
        // receiveResult delivers the picker's result to main as onActivityResult would, which adds
        // the wizard from the file.
        shadowOf(main).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        String title = DeviceInfo.getDeviceModel(); // the exporter's name for the wizard
        // The wizard appears in the list under the device model name, and only after its loading
        // ends, so the list is polled for that text.
        TouchWizardsTest.waitForShown(main, title);
        ActivityTouchWizard wizard = TouchWizardsTest.openWizard(main, title);
        assertTrue(TouchWizardsTest.shown(wizard).contains("Home list"));
        // Only the playlists are shown at first; the EPG sources appear after their tab is tapped
        // and load asynchronously.
        AppTesting.tap(wizard, "EPG SOURCES");
        TouchWizardsTest.waitForShown(wizard, "Home guide");
        AppTesting.releaseApp();
    }
}
