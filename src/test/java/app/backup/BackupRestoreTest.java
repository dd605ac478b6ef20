/*
 * Runs the backup and restore flows end to end on a fresh database. Rows are written and read
 * through offMain, because Room refuses queries on the main thread. A backup is confirmed in its
 * dialog and then found by searching the files root for the backup extension. A finished restore
 * sets the override flag, so tests wait for that flag and then count the rows. Each restore test
 * first adds a second row after the backup, so a count back at 1 shows the file replaced the data.
 */
package app.backup;

import static com.calrinor.iptv.AppTesting.findText;
import static com.calrinor.iptv.AppTesting.freshApp;
import static com.calrinor.iptv.AppTesting.offMain;
import static com.calrinor.iptv.AppTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calrinor.iptv.AppTesting;
import com.calrinor.iptv.BaseApplication;
import com.calrinor.iptv.filebrowser.touch.ActivityTouchBackupRestore;
import com.iptvsharp.app.R;

import java.io.File;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.common.AppSettings;
import app.common.BackupConstants;
import app.database.DatabaseManager;
import app.model.ProgramReminder;
/** Backup of the database into a file of the backup extension, and restore from it. */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

    @After
    public void releaseApp() {
        // A restore asks the main screens to restart the app; no other test must see that.
        AppSettings.disableOverride();
        // The override flag is cleared both before and after each test, because a restore sets it.
        AppTesting.releaseApp();
    }

    /**
     * Robolectric's application for this test, used to build intents and to reach the cache
     * folder.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshDatabase() {
        AppSettings.disableOverride();
        freshApp();
    }


    /** Confirms the latest dialog, then waits for the outcome of the work it starts. */
    static void confirmAndWait(BooleanSupplier outcome) throws InterruptedException {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's work runs off the main thread, so the outcome is polled instead of checked
        // once.
        waitFor(outcome);
    }

    private static List<ProgramReminder> playlists() throws Exception {
        // Reads every row of the playlists table; the list size is the row count the tests
        // compare.
        return offMain(() -> DatabaseManager.getDatabase().playlistDao().getAllPlaylistRows());
    }

    private static void save(String name) throws Exception {
        // Each call inserts one new row, with the given text in programId, which the restore tests
        // later read back.
        ProgramReminder playlist = new ProgramReminder();
        playlist.programId = name;
        offMain(() -> {
            DatabaseManager.getDatabase().getReminderDao().insertPlaylist(playlist);
            return null;
        });
    }

    /**
     * Depth-first search for the first file whose name ends in the backup extension. listFiles
     * returns null for an unreadable folder, which is then skipped. The order of files follows
     * listFiles, so with several backups any one of them may be returned.
     */
    private static File findBackup(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                // A subfolder's result is used only when it found a file; otherwise the loop goes
                // on with the next entry.
                File found = f.isDirectory() ? findBackup(f) : f.getName().endsWith("." + BackupConstants.BACKUP_EXTENSION) ? f : null;
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void backupFromTheFileBrowserRestoresThePlaylist() throws Exception {
        save("Kept");
        // One row before the backup: the count the restore must bring back.
        assertEquals(1, playlists().size());

        // The file browser opens in the folder it was left in, the app folder here.
        AppSettings.setFilemanagerPath(BaseApplication.getFilesRoot().getPath());
        // As these tests use it, mode true opens the screen for backup and false for restore.
        Intent backup = new Intent(app, ActivityTouchBackupRestore.class).putExtra("mode", true);
        ActivityTouchBackupRestore screen = Robolectric.buildActivity(ActivityTouchBackupRestore.class, backup).setup().get();
        // The backup menu item shows a confirmation dialog, which confirmAndWait accepts.
        shadowOf(screen).clickMenuItem(R.id.action_backup);
        confirmAndWait(() -> findBackup(BaseApplication.getFilesRoot()) != null);
        File file = findBackup(BaseApplication.getFilesRoot());
        assertNotNull(file);

        // The second row exists only in the live database, so after the restore the count must
        // drop from 2 back to 1.
        save("Added after the backup");
        assertEquals(2, playlists().size());

        AttributeParser.restoreFromUri(screen, Uri.fromFile(file), null);
        // The restore shows its own confirmation, and setting the override flag is its last
        // visible step.
        confirmAndWait(AppSettings::isOverrideFlag);
        assertEquals(1, playlists().size());
        // The row that survives is the one written before the backup.
        assertEquals("Kept", playlists().get(0).programId);
    }

    @Test
    public void backupFromTheFileBrowserAfterTheScreenTurnedWritesTheFile() throws Exception {
        save("Kept");
        AppSettings.setFilemanagerPath(BaseApplication.getFilesRoot().getPath());
        Intent backup = new Intent(app, ActivityTouchBackupRestore.class).putExtra("mode", true);
        // Turning the device recreates the screen, its file browser restored by the fragment manager.
        ActivityTouchBackupRestore screen = Robolectric.buildActivity(ActivityTouchBackupRestore.class, backup).setup().recreate().get();
        shadowOf(screen).clickMenuItem(R.id.action_backup);
        // This test only checks that the recreated screen's backup still writes a file.
        confirmAndWait(() -> findBackup(BaseApplication.getFilesRoot()) != null);
    }

    @Test
    public void exportedBackupRestoresFromTheFileBrowserItem() throws Exception {
        save("Kept");
        AppCompatActivity settings = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The export starts from a plain activity, outside the file browser.
        AttributeParser.exportBackup(settings);
        confirmAndWait(() -> findBackup(BaseApplication.getFilesRoot()) != null);
        File file = findBackup(BaseApplication.getFilesRoot());
        assertNotNull(file);
        save("Added after the backup");

        // The file browser opens in the backup's folder, so its row is listed.
        AppSettings.setFilemanagerPath(file.getParent());
        Intent restore = new Intent(app, ActivityTouchBackupRestore.class).putExtra("mode", false);
        ActivityTouchBackupRestore screen = Robolectric.buildActivity(ActivityTouchBackupRestore.class, restore).setup().get();
        // The folder is listed asynchronously, so the test polls until the file name appears in
        // the view tree.
        waitFor(() -> findText(screen.getWindow().getDecorView(), file.getName()) != null);
        View row = findText(screen.getWindow().getDecorView(), file.getName());
        // Climbs from the text view to the RecyclerView's direct child, the row view that takes
        // the click.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        // Draining the looper lets the click show the restore confirmation before confirmAndWait
        // accepts it.
        shadowOf(Looper.getMainLooper()).idle();
        confirmAndWait(AppSettings::isOverrideFlag);
        assertEquals(1, playlists().size());
        assertEquals("Kept", playlists().get(0).programId);
    }

    @Test
    public void restoreRefusesAFileOfAnotherExtension() throws Exception {
        save("Kept");
        // An empty file whose name does not end in the backup extension.
        File other = new File(app.getCacheDir(), "base.zip");
        assertTrue(other.createNewFile());
        ActivityTouchBackupRestore screen = Robolectric.buildActivity(ActivityTouchBackupRestore.class).setup().get();
        // Dialogs already shown are counted first, so the check below sees only dialogs the
        // restore call might add.
        int dialogs = ShadowDialog.getShownDialogs().size();
        AttributeParser.restoreFromUri(screen, Uri.fromFile(other), null);
        // No new dialog means the file was refused before any confirmation was asked for.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // The database object is still present, so the refused restore never closed or replaced
        // it.
        assertNotNull(DatabaseManager.database);
        // The one row saved before the call is still the only row.
        assertEquals(1, playlists().size());
    }
}
