/*
 * Keeps one lazily opened Room database, base.db, in a static field that the methods read or
 * reset. getDatabase builds it with migrations from schema 10 to 15 and clears stale EPG data
 * after each open. compactDatabase and vacuumAndClose close it and null the field, so the next
 * getDatabase reopens the file from disk. Restore and import compact first, delete the -shm and
 * -wal files, then write into the database directory; backupDatabaseToZip packs the same files.
 */
package app.database;

import android.content.Context;
import android.net.Uri;

import com.calrinor.iptv.BaseApplication;
import com.calrinor.iptv.room.BaseDatabase;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;


import app.util2.AndroidUtils;
import app.util2.FileArchiver;



import net.lingala.zip4j.ZipFile;

public abstract class DatabaseManager {

    /**
     * Null means not open: getDatabase fills it on demand, and compactDatabase and vacuumAndClose
     * reset it.
     */
    public static BaseDatabase database;
    /**
     * Each ALTER runs on its own, so a column that already exists only logs an error and the other
     * statements still run. SQLite needs the DEFAULT 0 to add a NOT NULL column to a table that
     * already has rows.
     */
    public static final Migration MIGRATION_11_12 = new Migration(11, 12) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            execSqlIgnoringErrors(database,
                "ALTER TABLE dashboard ADD COLUMN order_user_tv INTEGER DEFAULT 0 NOT NULL"
            );
            execSqlIgnoringErrors(database,
                "ALTER TABLE playlist_channels ADD COLUMN user_order_local INTEGER DEFAULT 0 NOT NULL"
            );
            execSqlIgnoringErrors(database,
                "ALTER TABLE playlist_channels ADD COLUMN user_order_group INTEGER DEFAULT 0 NOT NULL"
            );
        }
    };
    public static final Migration MIGRATION_12_13 = new Migration(12, 13) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            execSqlIgnoringErrors(database,
                "ALTER TABLE playlists ADD COLUMN mode_view_tv TEXT"
            );
        }
    };
    /**
     * IF EXISTS lets each drop succeed when the index was never created.
     */
    public static final Migration MIGRATION_10_11 = new Migration(10, 11) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            execSqlIgnoringErrors(database, "DROP INDEX IF EXISTS index_epg_channels_id");
            execSqlIgnoringErrors(database, "DROP INDEX IF EXISTS index_epg_programs_time_start");
            execSqlIgnoringErrors(database, "DROP INDEX IF EXISTS index_epg_programs_time_end");
        }
    };
    /**
     * Room compares the migrated tables with its entities, so this column list, nullability and
     * types must match the lists entity or opening fails.
     */
    public static final Migration MIGRATION_13_14 = new Migration(13, 14) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            execSqlIgnoringErrors(database,
                "CREATE TABLE IF NOT EXISTS `lists` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `type` TEXT, `list_values` TEXT, `order_list` INTEGER, `options` TEXT, `sid` INTEGER NOT NULL, `sync_time` INTEGER NOT NULL, `id_profile` INTEGER)"
            );
            execSqlIgnoringErrors(database,
                "ALTER TABLE playlists ADD COLUMN options TEXT"
            );
            execSqlIgnoringErrors(database,
                "ALTER TABLE folders ADD COLUMN options TEXT"
            );
        }
    };
    public static final Migration MIGRATION_14_15 = new Migration(14, 15) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            execSqlIgnoringErrors(database,
                "ALTER TABLE playlists ADD COLUMN tvhome_order INTEGER DEFAULT 0 NOT NULL"
            );
            execSqlIgnoringErrors(database,
                "ALTER TABLE playlist_channels ADD COLUMN tvhome_order INTEGER DEFAULT 0 NOT NULL"
            );
        }
    };

    /**
     * Closes the open database and reopens it in TRUNCATE journal mode. A full checkpoint then
     * moves the write-ahead log into base.db, and VACUUM rebuilds the file. The first getDatabase
     * call opens an instance if none was open, only to close it.
     */
    public static void compactDatabase() throws IOException {
        getDatabase().close();

        // Reopen with truncate journal mode
        database = Room
            .databaseBuilder(
                getContext(),
                BaseDatabase.class,
                "base.db"
            )
            .setJournalMode(RoomDatabase.JournalMode.TRUNCATE)
            .allowMainThreadQueries()
            .build();

        // Flush write-ahead log to db
        // moveToFirst steps the cursor, which is what runs the pragma.
        getDatabase().epgRepository().queryCursor(
            new SimpleSQLiteQuery("pragma wal_checkpoint(full)")
        ).moveToFirst();

        // Compact db
        SupportSQLiteDatabase writableDatabase = database.getOpenHelper().getWritableDatabase();
        // VACUUM rewrites the whole file and cannot run inside a transaction, so it goes straight
        // to the writable handle.
        writableDatabase.execSQL("VACUUM");
        database.close();
        database = null;
    }

    /**
     * Prints and swallows any exception, so the caller cannot tell whether the statement ran; in a
     * migration, one failing statement does not stop the rest.
     */
    public static void execSqlIgnoringErrors(SupportSQLiteDatabase payload, String sql) {
        try {
            payload.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the instance on the first call and returns the cached one afterwards. Versions 10 to
     * 15 upgrade step by step; a case with no path, such as version 9, drops and recreates the
     * tables, losing their data.
     */
    public static BaseDatabase getDatabase() {
        if (database == null) {
            database = Room
                .databaseBuilder(
                    getContext(),
                    BaseDatabase.class,
                    "base.db"
                )
                .fallbackToDestructiveMigration()
                .addMigrations(
                    MIGRATION_10_11,
                    MIGRATION_11_12,
                    MIGRATION_12_13,
                    MIGRATION_13_14,
                    MIGRATION_14_15
                )
                .openHelperFactory(
                    new FrameworkSQLiteOpenHelperFactory()
                )
                .addCallback(new RoomDatabase.Callback() {
                    @Override
                    public void onOpen(SupportSQLiteDatabase db) {
                        super.onOpen(db);
                        // This builder does not allow main-thread queries, so clearStale runs on a
                        // new single-thread executor and fetches the instance through getDatabase.
                        Executors.newSingleThreadScheduledExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                getDatabase().epgRepository().clearStale();
                            }
                        });
                    }
                })
                .build();
        }
        return database;
    }

    public static Context getContext() {
        return BaseApplication.getAppContext();
    }

    /**
     * getDatabasePath only builds the path, so the file need not exist yet.
     */
    public static File getDatabaseFile() {
        return new File(
            BaseApplication.getAppContext()
                .getDatabasePath("base.db")
                .getAbsolutePath()
        );
    }

    /**
     * A zip archive is extracted entirely into the database directory; any other file is copied
     * over base.db. Returns false on an exception or a missing directory, true otherwise.
     */
    public static boolean restoreDatabase(File file) {
        try {
            File dir = new File(
                BaseApplication.getAppContext()
                    .getDatabasePath("base.db")
                    .getAbsolutePath()
            ).getParentFile();
            compactDatabase();
            // Removing -shm and -wal keeps SQLite from pairing an old log with the restored file.
            deleteJournalFiles();
            if (dir.exists()) {
                ZipFile archiveReader = new ZipFile(file);
                if (FileArchiver.isZipFile(archiveReader.getFile())) {
                    archiveReader.extractAll(dir.getAbsolutePath());
                } else {
                    AndroidUtils.copyFile(file, getDatabaseFile());
                }
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Streams zip entries from a content Uri into the database directory. A raw base.db has no zip
     * header, so it yields no entries, isArchive stays false and the plain copy runs.
     */
    public static boolean importDatabaseZip(Context context, Uri uri) {
        try {
            boolean isArchive = false;
            File dir = new File(
                BaseApplication.getAppContext()
                    .getDatabasePath("base.db")
                    .getAbsolutePath()
            ).getParentFile();
            compactDatabase();
            deleteJournalFiles();
            if (dir.exists()) {
                // One 2048-byte buffer serves every entry and also sizes the buffered stream.
                byte data[] = new byte[2048];
                try (ZipInputStream inputStream = new ZipInputStream(
                    context.getContentResolver()
                        .openInputStream(uri)
                )) {
                    ZipEntry entry;
                    while ((entry = inputStream.getNextEntry()) != null) {
                        // An entry named ../shared_prefs/a.xml, for example, resolves to a sibling
                        // of the database directory and fails the check below.
                        File entryDestination = new File(dir, entry.getName());
                        // Skip entries that would be written outside the database directory
                        if (!entryDestination.getCanonicalPath()
                            .startsWith(dir.getCanonicalPath() + File.separator)) {
                            continue;
                        }
                        try (FileOutputStream fileOutputStream = new FileOutputStream(entryDestination)) {
                            try (BufferedOutputStream outputStream = new BufferedOutputStream(fileOutputStream, data.length)) {
                                int count;
                                // read returns only the current entry's bytes and -1 at its end,
                                // so each file gets just its own data.
                                while ((count = inputStream.read(data)) > 0) {
                                    outputStream.write(data, 0, count);
                                }
                            }
                        }
                        // Set after the first written entry. A later failure makes the import
                        // return false.
                        isArchive = true;
                    }
                } catch (Exception ex) {
                    // Read errors are logged; a partly extracted archive makes the import
                    // return false, otherwise a plain copy follows.
                    ex.printStackTrace();
                    if (isArchive) {
                        return false;
                    }
                }
                // Nothing was extracted: treat the source as a plain database file
                if (!isArchive) {
                    AndroidUtils.copyUriToFile(
                        context,
                        uri,
                        new File(dir, "base.db")
                    );
                }
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * VACUUMs and closes without the checkpoint or journal switch of compactDatabase. If nothing
     * was opened, the null dereference is caught and logged; the field ends up null either way.
     */
    public static void vacuumAndClose() {
        try {
            SupportSQLiteDatabase database = DatabaseManager.database.getOpenHelper().getWritableDatabase();
            database.execSQL("VACUUM");
            DatabaseManager.database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        database = null;
    }

    /**
     * Writes db.zip into the cache directory with base.db plus any -shm or -wal file. The zip is
     * returned only when one of those was added; with base.db alone the raw file is returned,
     * which restoreDatabase copies instead of extracting. Returns null if base.db is missing or an
     * exception occurs.
     */
    public static File backupDatabaseToZip() {
        try {
            File dbFile = new File(
                BaseApplication.getAppContext()
                    .getDatabasePath("base.db")
                    .getAbsolutePath()
            );
            if (dbFile.exists()) {
                File archive = new File(BaseApplication.getCacheDirectory(), "db.zip");
                // Deleting the old archive first keeps addFile from adding to a previous backup.
                if (archive.exists()) archive.delete();
                ZipFile archiveReader = new ZipFile(archive);
                archiveReader.addFile(dbFile);
                boolean isFoundArchive = false;
                File dbFileSHM = new File(dbFile.getAbsolutePath() + "-shm");
                if (dbFileSHM.exists()) {
                    archiveReader.addFile(dbFileSHM);
                    isFoundArchive = true;
                }
                File dbFileWAL = new File(dbFile.getAbsolutePath() + "-wal");
                if (dbFileWAL.exists()) {
                    archiveReader.addFile(dbFileWAL);
                    isFoundArchive = true;
                }
                return isFoundArchive ?
                    archiveReader.getFile() : dbFile;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Ignores the delete results. Callers run it right after compactDatabase, once the checkpoint
     * has moved the log into the main file.
     */
    public static void deleteJournalFiles() {
        String filePath = BaseApplication.getAppContext()
            .getDatabasePath("base.db")
            .getAbsolutePath();

        File dbFileSHM = new File(filePath + "-shm");
        if (dbFileSHM.exists()) {
            dbFileSHM.delete();
        }

        File dbFileWAL = new File(filePath + "-wal");
        if (dbFileWAL.exists()) {
            dbFileWAL.delete();
        }
    }
}
