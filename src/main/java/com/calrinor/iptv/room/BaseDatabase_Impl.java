/*
 * Supplies the Room database object for the app's schema. createOpenHelper wraps a RoomOpenHelper
 * whose delegate builds a new file from CREATE_STATEMENTS, drops the TABLES list on a destructive
 * migration, and forwards create and open events to the builder's callbacks. Every open first
 * rewrites the identity hash in room_master_table and only then lets RoomOpenHelper check it, and
 * schema validation always passes, so a file holding these table names opens whatever build wrote
 * it. The invalidation tracker and clearAllTables both work over the same TABLES list. Each DAO
 * accessor builds its implementation on the first call and returns that same instance afterwards,
 * guarded by a lock on the database object.
 */
package com.calrinor.iptv.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;

import app.epg.dao.AbstractSyncDao;
import app.epg.dao.ChannelDaoBase;
import app.epg.dao.ChannelStore;
import app.epg.dao.ChannelStoreImpl;
import app.epg.dao.DashboardDaoImpl;
import app.epg.dao.EpgChannelDao;
import app.epg.dao.EpgDao;
import app.epg.dao.EpgDao2;
import app.epg.dao.EpgProgramDao;
import app.epg.dao.EpgProgramDaoImpl;
import app.epg.dao.EpgRepository;
import app.epg.dao.FolderDaoBase;
import app.epg.dao.FolderDaoImpl;
import app.epg.dao.IndexedDaoBase;
import app.epg.dao.ListDaoImpl;
import app.epg.dao.ListItemRepository;
import app.epg.dao.LookupDao;
import app.epg.dao.NotificationDaoImpl;
import app.epg.dao.PlaylistChannelDaoImpl;
import app.epg.dao.PlaylistDao;
import app.epg.dao.PlaylistDao2;
import app.epg.dao.PlaylistDaoBase;
import app.epg.dao.PlaylistDaoImpl;
import app.epg.dao.RecordDaoBase;
import app.epg.dao.SettingsDao;
import app.epg.dao.SettingsDaoBase;
import app.epg.dao.SyncDao;
import app.epg.dao.WizardDaoImpl;

/**
 * The database class Room builds for BaseDatabase (Room.databaseBuilder looks up
 * BaseDatabase_Impl by name). There is no annotation processor, so the schema, the open helper
 * and the DAO accessors are written here by hand. Version 15 matches the last migration in
 * DatabaseManager; the tables and columns are those the DAO SQL in app.epg.dao reads and writes.
 */
public final class BaseDatabase_Impl extends BaseDatabase {
    /**
     * Handed to the delegate as the schema version: RoomOpenHelper creates a new file at this
     * version and runs the configuration's migrations on a file stored at a lower one.
     */
    public static final int VERSION = 15;

    /**
     * Every table that dropAllTables, clearAllTables and the invalidation tracker touch.
     * room_master_table is left out, so neither dropping nor clearing ever removes the stored
     * identity hash. A table added to CREATE_STATEMENTS but not here is never cleared or observed.
     * The schema has no foreign keys, so the order of the names does not matter for DELETE or
     * DROP.
     */
    public static final String[] TABLES = {"playlists", "playlist_channels", "epgs", "epg_channels", "epg_programs", "dashboard", "folders", "lists", "notifications", "settings_global", "wizards", "wizard_playlists", "wizard_epgs", "wizard_links"};

    /**
     * Run in array order by createAllTables on a file that has no schema yet. IF NOT EXISTS makes
     * a repeated run leave existing tables and rows alone. Each index follows its table because
     * CREATE INDEX needs the table to exist. IDENTITY_HASH is a compile-time constant, so using it
     * here before its declaration still yields its text rather than null.
     */
    public static final String[] CREATE_STATEMENTS = {
        "CREATE TABLE IF NOT EXISTS `playlists` (`name` TEXT, `refresh_time` INTEGER, `id_internalepg` INTEGER, `mode_view` TEXT, `mode_view_tv` TEXT, `mode_iconbackground` TEXT, `mode_order` TEXT, `is_radio` INTEGER, `is_normalizeicon` INTEGER, `is_shownumber` INTEGER, `is_allowinternalepg` INTEGER, `is_dashboard` INTEGER, `tvhome_order` INTEGER DEFAULT 0 NOT NULL, `hashcode` INTEGER, `options` TEXT, `sid` INTEGER PRIMARY KEY NOT NULL, `sync_time` INTEGER NOT NULL DEFAULT 0, `url` TEXT, `user_agent` TEXT, `referrer` TEXT, `server_lastmodifed` INTEGER, `server_contentlength` INTEGER, `client_lastrefresh` INTEGER, `tags` TEXT, `catchup_state` INTEGER, `mode_catchup` TEXT, `catchup_days` INTEGER, `catchup_template` TEXT, `player_mode` TEXT, `id_profile` INTEGER)",
        "CREATE TABLE IF NOT EXISTS `playlist_channels` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sid_playlist` INTEGER, `tvg_name` TEXT, `tvg_id` TEXT, `group_title` TEXT, `user_name` TEXT, `user_icon_url` TEXT, `user_ishide` INTEGER, `user_bookmark_local` INTEGER, `user_bookmark_global` INTEGER, `user_bookmark_order` INTEGER, `user_bookmark_list_order` INTEGER, `user_order` INTEGER, `user_order_local` INTEGER DEFAULT 0 NOT NULL, `user_order_group` INTEGER DEFAULT 0 NOT NULL, `user_use_time` INTEGER, `user_use_count` INTEGER, `user_sid_epg` INTEGER, `user_id_epgchannel` TEXT, `user_isdashboard` INTEGER, `user_catchupstate` INTEGER, `user_aspect` TEXT, `tvhome_order` INTEGER DEFAULT 0 NOT NULL, `sid` INTEGER NOT NULL, `sync_time` INTEGER NOT NULL DEFAULT 0, `gid_channel` TEXT, `name` TEXT, `name_low` TEXT, `icon_url` TEXT, `catchup_state` INTEGER, `mode_catchup` TEXT, `catchup_days` INTEGER, `catchup_template` TEXT, `url` TEXT, `user_agent` TEXT, `referrer` TEXT, `player_mode` TEXT)",
        "CREATE INDEX IF NOT EXISTS `index_playlist_channels_sid_playlist` ON `playlist_channels` (`sid_playlist`)",
        "CREATE TABLE IF NOT EXISTS `epgs` (`name` TEXT, `enable` INTEGER, `mode_order` TEXT, `mode_download` TEXT, `mode_format` TEXT, `update_hours` INTEGER, `order_use` INTEGER, `is_dashboard` INTEGER, `sid` INTEGER PRIMARY KEY NOT NULL, `sync_time` INTEGER NOT NULL DEFAULT 0, `url` TEXT, `user_agent` TEXT, `referrer` TEXT, `server_lastmodifed` INTEGER, `server_contentlength` INTEGER, `client_lastrefresh` INTEGER, `tags` TEXT, `id_profile` INTEGER)",
        "CREATE TABLE IF NOT EXISTS `epg_channels` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `sid_epg` INTEGER, `id_channel` TEXT, `name` TEXT, `icon` TEXT, `alias_tags` TEXT)",
        "CREATE INDEX IF NOT EXISTS `index_epg_channels_sid_epg_id_channel` ON `epg_channels` (`sid_epg`, `id_channel`)",
        "CREATE TABLE IF NOT EXISTS `epg_programs` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `sid_epg` INTEGER, `id_channel` TEXT, `time_start` INTEGER, `time_end` INTEGER, `title` TEXT, `description` TEXT, `category_tags` TEXT)",
        "CREATE INDEX IF NOT EXISTS `index_epg_programs_sid_epg_id_channel` ON `epg_programs` (`sid_epg`, `id_channel`)",
        "CREATE TABLE IF NOT EXISTS `dashboard` (`type_record` TEXT, `data_id` INTEGER, `order_user` INTEGER, `order_user_tv` INTEGER DEFAULT 0 NOT NULL, `comment` TEXT, `sid` INTEGER PRIMARY KEY NOT NULL, `sync_time` INTEGER NOT NULL DEFAULT 0, `id_profile` INTEGER)",
        "CREATE TABLE IF NOT EXISTS `folders` (`type_record` TEXT, `name` TEXT, `parent_sid` INTEGER, `sid` INTEGER PRIMARY KEY NOT NULL, `sync_time` INTEGER NOT NULL DEFAULT 0, `id_profile` INTEGER, `options` TEXT)",
        "CREATE TABLE IF NOT EXISTS `lists` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `type` TEXT, `list_values` TEXT, `order_list` INTEGER, `options` TEXT, `sid` INTEGER NOT NULL, `sync_time` INTEGER NOT NULL, `id_profile` INTEGER)",
        "CREATE TABLE IF NOT EXISTS `notifications` (`sid_playlistchannel` INTEGER, `name_channel` TEXT, `icon_channel` TEXT, `time_start` INTEGER, `time_end` INTEGER, `title` TEXT, `description` TEXT, `type_event` TEXT, `sid` INTEGER PRIMARY KEY NOT NULL, `sync_time` INTEGER NOT NULL DEFAULT 0)",
        "CREATE TABLE IF NOT EXISTS `settings_global` (`key_setting` TEXT, `value_string` TEXT, `value_long` INTEGER, `sid` INTEGER PRIMARY KEY NOT NULL, `sync_time` INTEGER NOT NULL DEFAULT 0)",
        "CREATE TABLE IF NOT EXISTS `wizards` (`name` TEXT, `version` INTEGER, `comments` TEXT, `needupdate` INTEGER, `sid` INTEGER PRIMARY KEY NOT NULL, `sync_time` INTEGER NOT NULL DEFAULT 0, `url` TEXT, `user_agent` TEXT, `referrer` TEXT, `server_lastmodifed` INTEGER, `server_contentlength` INTEGER, `client_lastrefresh` INTEGER, `tags` TEXT, `id_profile` INTEGER)",
        "CREATE TABLE IF NOT EXISTS `wizard_playlists` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `sid_wizard` INTEGER, `name` TEXT, `comments` TEXT, `date_added` INTEGER, `refresh_hours` INTEGER, `url` TEXT, `user_agent` TEXT, `referrer` TEXT, `tags` TEXT, `catchup_state` INTEGER, `mode_catchup` TEXT, `catchup_days` INTEGER, `catchup_template` TEXT)",
        "CREATE TABLE IF NOT EXISTS `wizard_epgs` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `sid_wizard` INTEGER, `name` TEXT, `comments` TEXT, `date_added` INTEGER, `refresh_hours` INTEGER, `url` TEXT, `user_agent` TEXT, `referrer` TEXT, `tags` TEXT)",
        "CREATE TABLE IF NOT EXISTS `wizard_links` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `sid_wizard` INTEGER, `type_item` TEXT, `name` TEXT, `comments` TEXT, `description` TEXT, `url_ref` TEXT, `date_added` INTEGER, `url` TEXT, `user_agent` TEXT, `referrer` TEXT, `tags` TEXT)",
        "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)",
        "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + BaseDatabase_Impl.IDENTITY_HASH + "')"
    };

    /**
     * Passed twice to RoomOpenHelper, as the identity hash and as the legacy hash, which it
     * compares with the row stored under id 42. Because onOpen below writes this value first, the
     * comparison always matches.
     */
    public static final String IDENTITY_HASH = "5f0c1a7d2b9e4c3a8d6e1f2a3b4c5d6e";

    /**
     * Volatile so that a thread reading one of these fields outside the lock never sees a
     * reference to a DAO whose constructor has not finished. Each field is written once, under the
     * lock, by its accessor below.
     */
    public volatile PlaylistDaoBase playlistDao;
    public volatile EpgRepository epgRepository;
    public volatile ListItemRepository listItemRepository;
    public volatile ChannelStore channelStore;
    public volatile EpgProgramDao epgProgramDao;
    public volatile RecordDaoBase recordDao;
    public volatile IndexedDaoBase indexedDao;
    public volatile FolderDaoBase folderDao;
    public volatile SettingsDaoBase settingsDao;
    public volatile ChannelDaoBase channelDao;
    public volatile PlaylistDao2 playlistDao2;
    public volatile EpgDao2 epgDao2;
    public volatile LookupDao lookupDao;
    public volatile AbstractSyncDao abstractSyncDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The anonymous subclass of RoomOpenHelper adds the hash rewrite in onOpen. The delegate
        // supplies the create, drop, open and migrate steps that RoomOpenHelper calls.
        final SupportSQLiteOpenHelper.Callback openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(VERSION) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // Called only when the file has no schema yet, before onCreate forwards the event
                // to the callbacks.
                for (String sql : CREATE_STATEMENTS) {
                    db.execSQL(sql);
                }
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Room calls this on a destructive migration. Dropping a table also drops its
                // indexes in SQLite, so the indexes need no separate statements.
                for (String table : TABLES) {
                    db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
                }
                // mCallbacks is null when the builder was given no callbacks, so each forwarding
                // loop checks for null first.
                if (mCallbacks != null) {
                    for (int i = 0, size = mCallbacks.size(); i < size; i++) {
                        mCallbacks.get(i).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
                // Runs after createAllTables, so a callback's onCreate can already insert rows
                // into the new tables.
                if (mCallbacks != null) {
                    for (int i = 0, size = mCallbacks.size(); i < size; i++) {
                        mCallbacks.get(i).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // mDatabase and the tracker are set before the callbacks run, so a query or an
                // observer inside a callback's onOpen already works against the opened file.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (int i = 0, size = mCallbacks.size(); i < size; i++) {
                        mCallbacks.get(i).onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Removes Room's FTS sync triggers before migrations run. None of these tables is
                // an FTS table, so there are normally none to find.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // The schema is never compared with expected columns. A file missing a column
                // still opens, and only the first DAO statement that uses that column fails.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY_HASH, IDENTITY_HASH) {
            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // A base.db restored from a backup of another build carries that build's identity
                // hash. The schema is not validated, so the stored hash is replaced by this one
                // before RoomOpenHelper compares them.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
                // The delegate's onOpen, which sets mDatabase and starts the tracker, is reached
                // only through this super call, after the hash is rewritten.
                super.onOpen(db);
            }
        };
        // A null configuration.name gives an in-memory database, which the same helper then
        // serves.
        final SupportSQLiteOpenHelper.Configuration sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
            .name(configuration.name)
            .callback(openCallback)
            .build();
        // The factory from the builder chooses the SQLite implementation that receives this
        // callback.
        return configuration.sqliteOpenHelperFactory.create(sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty because there are no views and no shadow tables, so observers
        // resolve only the plain names in TABLES.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, java.util.Set<String>>(0), TABLES);
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, unless the builder allowed main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // One transaction for all the DELETEs: if any of them throws, endTransaction rolls
            // back and no table has been emptied.
            super.beginTransaction();
            for (String table : TABLES) {
                db.execSQL("DELETE FROM `" + table + "`");
            }
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint copies the write-ahead log into the main file, and VACUUM then
            // shrinks it. VACUUM cannot run inside a transaction, so it is skipped while a
            // caller's outer transaction is still open.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    /**
     * All accessors here follow one pattern: an unlocked null check on the volatile field for the
     * common case, then a second check under the lock so that two threads calling at once still
     * create one instance. All of them lock on this, so they share one monitor.
     */
    @Override
    public PlaylistDaoBase playlistDao() {
        if (playlistDao == null) {
            synchronized (this) {
                if (playlistDao == null) {
                    playlistDao = new PlaylistDaoImpl(this);
                }
            }
        }
        return playlistDao;
    }

    @Override
    public EpgRepository epgRepository() {
        if (epgRepository == null) {
            synchronized (this) {
                if (epgRepository == null) {
                    epgRepository = new EpgChannelDao(this);
                }
            }
        }
        return epgRepository;
    }

    @Override
    public ListItemRepository listItemRepository() {
        if (listItemRepository == null) {
            synchronized (this) {
                if (listItemRepository == null) {
                    listItemRepository = new DashboardDaoImpl(this);
                }
            }
        }
        return listItemRepository;
    }

    @Override
    public ChannelStore channelStore() {
        if (channelStore == null) {
            synchronized (this) {
                if (channelStore == null) {
                    channelStore = new ChannelStoreImpl(this);
                }
            }
        }
        return channelStore;
    }

    @Override
    public EpgProgramDao epgProgramDao() {
        if (epgProgramDao == null) {
            synchronized (this) {
                if (epgProgramDao == null) {
                    epgProgramDao = new EpgProgramDaoImpl(this);
                }
            }
        }
        return epgProgramDao;
    }

    @Override
    public RecordDaoBase recordDao() {
        if (recordDao == null) {
            synchronized (this) {
                if (recordDao == null) {
                    recordDao = new EpgDao(this);
                }
            }
        }
        return recordDao;
    }

    @Override
    public IndexedDaoBase indexedDao() {
        if (indexedDao == null) {
            synchronized (this) {
                if (indexedDao == null) {
                    indexedDao = new ListDaoImpl(this);
                }
            }
        }
        return indexedDao;
    }

    @Override
    public FolderDaoBase folderDao() {
        if (folderDao == null) {
            synchronized (this) {
                if (folderDao == null) {
                    folderDao = new FolderDaoImpl(this);
                }
            }
        }
        return folderDao;
    }

    @Override
    public SettingsDaoBase settingsDao() {
        if (settingsDao == null) {
            synchronized (this) {
                if (settingsDao == null) {
                    settingsDao = new NotificationDaoImpl(this);
                }
            }
        }
        return settingsDao;
    }

    @Override
    public ChannelDaoBase channelDao() {
        if (channelDao == null) {
            synchronized (this) {
                if (channelDao == null) {
                    channelDao = new PlaylistChannelDaoImpl(this);
                }
            }
        }
        return channelDao;
    }

    @Override
    public PlaylistDao2 playlistDao2() {
        if (playlistDao2 == null) {
            synchronized (this) {
                if (playlistDao2 == null) {
                    playlistDao2 = new WizardDaoImpl(this);
                }
            }
        }
        return playlistDao2;
    }

    @Override
    public EpgDao2 epgDao2() {
        if (epgDao2 == null) {
            synchronized (this) {
                if (epgDao2 == null) {
                    epgDao2 = new SettingsDao(this);
                }
            }
        }
        return epgDao2;
    }

    @Override
    public LookupDao lookupDao() {
        if (lookupDao == null) {
            synchronized (this) {
                if (lookupDao == null) {
                    lookupDao = new PlaylistDao(this);
                }
            }
        }
        return lookupDao;
    }

    @Override
    public AbstractSyncDao abstractSyncDao() {
        if (abstractSyncDao == null) {
            synchronized (this) {
                if (abstractSyncDao == null) {
                    abstractSyncDao = new SyncDao(this);
                }
            }
        }
        return abstractSyncDao;
    }
}
