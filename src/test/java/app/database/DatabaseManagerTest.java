/*
 * Opens the app database through DatabaseManager and checks its schema version. Through the DAOs
 * it stores a playlist row and its channels, then reads them back. A second test backs the
 * database up to a zip, changes it, and restores the backup over the change. Every database call
 * runs on a worker thread, and each test resets the static database field first so that it opens a
 * fresh file in its own data directory.
 */
package app.database;

import static org.junit.Assert.assertEquals;

import app.defaults.ExpiringPlaylist;
import app.defaults.Playlist;
import app.model.PlaylistChannel;
import app.model.ProgramReminder;
import app.defaults.StreamSource;

import com.calrinor.iptv.room.BaseDatabase;


import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app database opens at schema 15 and the screens' DAOs store and read a playlist with its channels. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    @org.junit.Before
    public void openInThisTestsDataDir() {
        // Robolectric gives each test a new data directory, while the app keeps its database in a
        // static field; drop the one a previous test opened elsewhere.
        DatabaseManager.database = null;
    }

    @Test
    public void storesAndReadsAPlaylistWithChannels() throws Exception {
        // The app reaches the database from worker threads only (Room refuses the main thread).
        Executors.newSingleThreadExecutor().submit(() -> { storeAndRead(); return null; }).get();
    }

    private void storeAndRead() {
        BaseDatabase db = DatabaseManager.getDatabase();
        // The version is read from the opened SQLite file, so it shows the schema version the
        // database actually opened at.
        assertEquals(15, db.getOpenHelper().getWritableDatabase().getVersion());

        ProgramReminder playlist = new ProgramReminder();
        playlist.programId = "Home";
        playlist.channel = new StreamSource("http://127.0.0.1/list.m3u");
        // The id read after this insert becomes the key for the channels and for the lookups
        // below.
        db.playlistDao().insertPlaylist(playlist);

        Playlist channels = new Playlist();
        for (String name : new String[] {"News", "Arte"}) {
            PlaylistChannel channel = new PlaylistChannel.Builder().name(name).build();
            channel.groupTitle = "TV";
            channel.stream.url = "http://127.0.0.1/" + name;
            channels.add(channel);
        }
        // The channels are stored under the playlist's id, which ties them to that playlist row.
        db.channelDao().replaceChannels(playlist.getId(), channels);

        // The playlist is read back by the same id as an ExpiringPlaylist, and the source URL is
        // checked through getSource().
        ExpiringPlaylist stored = db.channelDao().getPlaylistBySid(playlist.getId());
        assertEquals("Home", stored.programId);
        assertEquals("http://127.0.0.1/list.m3u", stored.getSource().url);
        List<PlaylistChannel> rows = db.channelDao().getChannelsByGroup(playlist.getId());
        assertEquals(2, rows.size());
        // Arte comes first although News was added first, so the indices depend on the query's
        // order, not on insertion order.
        assertEquals("Arte", rows.get(0).channelInfo.title);
        assertEquals("TV", rows.get(0).groupTitle);
        assertEquals("http://127.0.0.1/News", rows.get(1).stream.url);
        assertEquals(1, db.playlistDao().getAllPlaylistRows().size());
    }

    /**
     * Runs the job on a new single-thread executor and waits for it, so a failure inside it
     * surfaces as an ExecutionException in the test.
     */
    static <T> T bg(Callable<T> job) throws Exception {
        return Executors.newSingleThreadExecutor().submit(job).get();
    }

    @Test
    public void restoresABackupOverLaterChanges() throws Exception {
        ProgramReminder kept = new ProgramReminder(), later = new ProgramReminder();
        kept.programId = "Kept";
        later.programId = "Later";
        bg(() -> { DatabaseManager.getDatabase().playlistDao().insertPlaylist(kept); return null; });
        File backup = bg(DatabaseManager::backupDatabaseToZip);
        // The restore reads a copy beside the backup, and REPLACE_EXISTING overwrites a copy left
        // from an earlier run.
        File copy = new File(backup.getParentFile(), "copy-" + backup.getName());
        java.nio.file.Files.copy(backup.toPath(), copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // A change made after the backup, which the restore has to undo.
        bg(() -> { DatabaseManager.getDatabase().playlistDao().insertPlaylist(later); return null; });

        // restoreDatabase reports success as TRUE, and the database is read again only after it
        // returns.
        assertEquals(Boolean.TRUE, bg(() -> DatabaseManager.restoreDatabase(copy)));
        List<ProgramReminder> playlists = bg(() -> (List<ProgramReminder>) DatabaseManager.getDatabase().playlistDao().getAllPlaylistRows());
        // Only the backed-up playlist remains, so "Later" was discarded rather than merged.
        assertEquals(1, playlists.size());
        assertEquals("Kept", playlists.get(0).programId);
    }
}
