/*
 * Exercises cloud sync through USWork with Dropbox as the chosen cloud, whose files land in a
 * local folder named by the cloud_local_root preference. signInToDropbox sets the device id, the
 * folder and a prepared sign-in result. syncNow clears the last status, schedules a run and waits
 * until a new status is stored and the manager is idle. Tests read the uploaded gzipped JSON and
 * edit rows as another device would, stamping them with a later sync time. They write the file
 * back and sync again to see the edits reach the local database.
 */
package com.calrinor.iptv.universalsync;

import static com.calrinor.iptv.AppTesting.freshApp;
import static com.calrinor.iptv.AppTesting.offMain;
import static com.calrinor.iptv.AppTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.calrinor.iptv.AppTesting;
import com.dropbox.core.android.AuthActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.backup.CloudSync;
import app.callback2.RetryCallback;
import app.common.AppSettings;
import app.database.DatabaseManager;
import app.model.FolderItem;
import app.model.ProgramRecord;
import app.model.ProgramReminder;
import app.sync2.SyncManager;
import app.sync2.SyncResult;
/** Cloud sync: USWork -> SyncTask -> the chosen cloud, here Dropbox's local replacement. */
@RunWith(RobolectricTestRunner.class)
public class USWorkTest {

    @After
    public void releaseApp() {
        AppTesting.releaseApp();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void fresh() {
        freshApp();
        // A sign-in result left by an earlier test must not carry over into this one.
        AuthActivity.result = null;
    }

    @After
    public void signOut() {
        // Cleared after each test as well, so nothing outside this class finds a sign-in result
        // waiting.
        AuthActivity.result = null;
    }


    /** Runs one sync as the settings' "sync now" does and waits for its result. */
    private static SyncResult syncNow() throws InterruptedException {
        // -1 means no result yet, so the wait below ends only once this run has stored its own
        // status.
        AppSettings.setSyncLastStatus(-1);
        // Runs pending main-thread work, such as the status change, before the sync is scheduled.
        shadowOf(Looper.getMainLooper()).idle();
        USWork.scheduleNow();
        // A stored status alone is not enough; waiting for the manager to be idle too makes the
        // result read next this run's.
        waitFor(() -> AppSettings.getSyncLastStatus() != -1 && SyncManager.isIdle());
        return SyncManager.getLastResult(null);
    }

    /**
     * Depth-first search for the first file with this name anywhere under dir, in listFiles order;
     * null when nothing matches or dir cannot be listed. A directory bearing the name is searched,
     * never returned.
     */
    private static File find(File dir, String name) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                File found = f.isDirectory() ? find(f, name) : f.getName().equals(name) ? f : null;
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<ProgramReminder> playlists() throws Exception {
        return offMain(() -> DatabaseManager.getDatabase().playlistDao().getAllPlaylistRows());
    }

    /** Chooses Dropbox, pointed at a folder on this machine, and signs in as the settings do. */
    private File signInToDropbox() throws Exception {
        // A fixed id for this device, distinct from the "other-device" key used when another
        // device's upload is faked.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "this-device");
        File cloud = new File(app.getFilesDir(), "cloud");
        // The cloud's files are kept in this folder inside the app's files directory.
        AppSettings.setStringPref("cloud_local_root", cloud.getPath());
        AppSettings.setSyncEnable(true);
        // The Dropbox sign-in screen's result, as the stand-in keeps it.
        AuthActivity.result = new Intent().putExtra(AuthActivity.EXTRA_ACCESS_TOKEN, "token")
                .putExtra(AuthActivity.EXTRA_REFRESH_TOKEN, "refresh")
                .putExtra(AuthActivity.EXTRA_EXPIRES_AT, System.currentTimeMillis() + 3600_000L).putExtra(AuthActivity.EXTRA_CONSUMER_KEY, "key");
        // An array so the anonymous callback can set the flag; onRetry does nothing, so only
        // onFinish ends the wait.
        boolean[] connected = new boolean[1];
        CloudSync.connectDropbox(new RetryCallback() {
            @Override
            public void onRetry() {
            }

            @Override
            public void onFinish() {
                connected[0] = true;
            }
        });
        waitFor(() -> connected[0]);
        return cloud;
    }

    private static JsonObject readCloud(File cloud) throws Exception {
        // Finds the sync file wherever it sits under the folder, gunzips it and parses it as one
        // JSON object.
        try (InputStreamReader in = new InputStreamReader(new GZIPInputStream(new FileInputStream(find(cloud, "iptvsharp_usync.gz"))), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /** Another device's sync: the given rows were edited there, the state is uploaded. */
    private static void uploadFromAnotherDevice(File cloud, JsonObject content, JsonObject... editedRows) throws Exception {
        // One minute after the file's last sync time, so the edited rows and the file are newer
        // than this device's own upload.
        long later = content.get("sync_time").getAsLong() + 60000;
        for (JsonObject row : editedRows) {
            row.addProperty("syncTime", later);
        }
        content.addProperty("sync_time", later);
        // Records the other device in the devices map with that same time.
        content.getAsJsonObject("devices").addProperty("other-device", later);
        // Overwrites the found file in place, gzipped like the original.
        try (Writer out = new OutputStreamWriter(new GZIPOutputStream(new FileOutputStream(find(cloud, "iptvsharp_usync.gz"))), StandardCharsets.UTF_8)) {
            out.write(content.toString());
        }
    }

    private static <T> T save(Callable<T> call) throws Exception {
        // Same as offMain; used for database reads and writes in these tests.
        return offMain(call);
    }

    @Test
    public void syncUploadsTheFileAndAppliesAnEditOfAnotherDevice() throws Exception {
        File cloud = signInToDropbox();
        ProgramReminder playlist = new ProgramReminder();
        playlist.programId = "Mine";
        save(() -> {
            DatabaseManager.getDatabase().getReminderDao().insertPlaylist(playlist);
            return null;
        });
        assertEquals(SyncResult.success, syncNow());

        JsonObject content = readCloud(cloud);
        JsonArray rows = content.getAsJsonObject("tables").getAsJsonArray("playlists");
        assertEquals(1, rows.size());
        JsonObject row = rows.get(0).getAsJsonObject();
        assertEquals("Mine", row.get("programId").getAsString());

        // Only the name changes and the row keeps its other fields, so the sync updates the
        // playlist instead of adding one, as the count of one checks.
        row.addProperty("programId", "Renamed elsewhere");
        uploadFromAnotherDevice(cloud, content, row);
        assertEquals(SyncResult.success, syncNow());
        assertEquals(1, playlists().size());
        assertEquals("Renamed elsewhere", playlists().get(0).programId);
    }

    @Test
    public void editsOfEpgSourcesAndBookmarkFoldersOnAnotherDeviceApply() throws Exception {
        File cloud = signInToDropbox();
        ProgramRecord epg = new ProgramRecord();
        epg.url = "Guide";
        epg.source.url = "http://127.0.0.1/guide.xml";
        epg.enabled = true;
        FolderItem folder = FolderItem.createFolder("Films", 0);
        // The EPG source and the folder are stored before the first sync, so both appear in the
        // uploaded tables.
        save(() -> DatabaseManager.getDatabase().recordDao().insertWithTransaction(epg));
        save(() -> DatabaseManager.getDatabase().folderDao().insert(folder));
        assertEquals(SyncResult.success, syncNow());

        JsonObject content = readCloud(cloud);
        JsonObject epgRow = content.getAsJsonObject("tables").getAsJsonArray("epgs").get(0).getAsJsonObject();
        JsonObject folderRow = content.getAsJsonObject("tables").getAsJsonArray("folders").get(0).getAsJsonObject();
        assertEquals("Guide", epgRow.get("url").getAsString());
        assertEquals("Films", folderRow.get("folderName").getAsString());
        // Both rows are edited and then uploaded together as one change from the other device.
        epgRow.addProperty("url", "Guide renamed");
        folderRow.addProperty("folderName", "Cinema");
        uploadFromAnotherDevice(cloud, content, epgRow, folderRow);

        assertEquals(SyncResult.success, syncNow());
        assertEquals("Guide renamed", save(() -> DatabaseManager.getDatabase().recordDao().getEntity(epg.getId())).url);
        assertEquals("Cinema", save(() -> DatabaseManager.getDatabase().folderDao().getBySid(folder.getId())).folderName);
    }

    /** Opens sync tools, leaves it before its remote info has loaded, then lets the load finish. */
    private static void leaveSyncToolsWhileItLoads(androidx.fragment.app.FragmentActivity settings, Runnable openTools) throws Exception {
        // AsyncTasks started while the tools open are queued here instead of running, so the
        // screen is still loading when back is pressed.
        java.util.Queue<Runnable> held = new java.util.concurrent.ConcurrentLinkedQueue<>();
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(held::add);
        try {
            openTools.run();
            shadowOf(Looper.getMainLooper()).idle();
            settings.getOnBackPressedDispatcher().onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Restores the normal executor even if a step throws, so later tasks are not captured.
            org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(null);
        }
        // At least one task must have been held, otherwise no load was pending when the screen was
        // left.
        assertFalse(held.isEmpty());
        // The held tasks run on a background thread after the screen is gone; idling the main
        // looper then delivers their results to it.
        offMain(() -> {
            held.forEach(Runnable::run);
            return null;
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void leavingSyncToolsWhileItsRemoteInfoLoadsKeepsTheSettingsOpen() throws Exception {
        signInToDropbox();
        save(() -> {
            DatabaseManager.getDatabase().getReminderDao().insertPlaylist(new ProgramReminder());
            return null;
        });
        assertEquals(SyncResult.success, syncNow());

        com.calrinor.iptv.ui.touch.activities.ActivityTouchPreferences touch =
                org.robolectric.Robolectric.buildActivity(com.calrinor.iptv.ui.touch.activities.ActivityTouchPreferences.class).setup().get();
        java.util.function.Supplier<androidx.preference.PreferenceFragmentCompat> touchScreen = () -> {
            shadowOf(Looper.getMainLooper()).idle();
            return (androidx.preference.PreferenceFragmentCompat) touch.getSupportFragmentManager().findFragmentById(com.iptvsharp.app.R.id.content);
        };
        touchScreen.get().findPreference("sync").performClick();
        leaveSyncToolsWhileItLoads(touch, () -> touchScreen.get().findPreference("sync_tools").performClick());
        // Settings stay open and are back on the sync screen.
        assertTrue(touchScreen.get() instanceof app.settings.SyncSettingsFragment);

        Intent tvSync = new Intent(app, com.calrinor.iptv.ui.tv.activities.ActivityTvSettings.class).putExtra("type", 5);
        androidx.fragment.app.FragmentActivity tv = org.robolectric.Robolectric.buildActivity(com.calrinor.iptv.ui.tv.activities.ActivityTvSettings.class, tvSync).setup().get();
        java.util.function.Supplier<androidx.leanback.app.GuidedStepSupportFragment> tvScreen = () -> {
            shadowOf(Looper.getMainLooper()).idle();
            return androidx.leanback.app.GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(tv.getSupportFragmentManager());
        };
        waitFor(() -> tvScreen.get().findActionById(7) != null);
        leaveSyncToolsWhileItLoads(tv, () -> tvScreen.get().onGuidedActionClicked(tvScreen.get().findActionById(7)));
        assertTrue(tvScreen.get() instanceof app.settings3.SyncSettingsFragment);
    }

    @Test
    public void syncWithNoCloudChosenReportsNotSignedIn() throws Exception {
        // With no cloud type chosen, the run ends with error_auth instead of success.
        CloudSync.clearCloudType();
        assertEquals(SyncResult.error_auth, syncNow());
    }
}
