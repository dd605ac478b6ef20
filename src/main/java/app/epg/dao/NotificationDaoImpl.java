/*
 * Stores scheduled program notifications in a `notifications` table through Room and reads them
 * back as ProgramNotification objects. The constructor builds four write paths once: an
 * insert-or-replace adapter, an update adapter keyed on the sid column, and two shared statements
 * that set sync_time to -1. Every write runs inside its own transaction, and every database read
 * opens a fresh cursor that is closed and released in a finally block. A sync_time of -1 marks a
 * row inactive: the pending, current and list reads skip such rows, while getAllSettings returns
 * every row.
 */
package app.epg.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import dbutil.CursorUtil;
import dbutil.DbUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomSQLiteQuery;

import app.model.ProgramNotification;

/**
 * Implements the settings-style DAO contract for notifications. All its state lives in final
 * fields set once by the constructor, so repeated calls reuse the same adapters and statements.
 */
public final class NotificationDaoImpl extends SettingsDaoBase {
    public final RoomDatabase db;
    /**
     * Writes a whole row with INSERT OR REPLACE, so a row that conflicts on a uniqueness
     * constraint of the table is removed and replaced instead of making the insert fail.
     */
    public final EntityInsertionAdapter<ProgramNotification> insertAdapter;
    /**
     * Rewrites all ten columns of the row whose sid matches the item's id; UPDATE OR ABORT undoes
     * just this statement on a constraint violation.
     */
    public final EntityDeletionOrUpdateAdapter<ProgramNotification> updateAdapter;
    /**
     * Reusable statement that flags one row, chosen by sid, as inactive; deleteSetting acquires
     * and releases it around each call.
     */
    public final SharedSQLiteStatement clearSyncBySidStatement;
    /**
     * Reusable statement that flags every row whose time_start is below a bound as inactive;
     * deleteSettingById uses it.
     */
    public final SharedSQLiteStatement clearSyncBeforeStatement;

    /**
     * Each adapter and statement is tied to the given database, and its createQuery supplies the
     * SQL it runs.
     */
    public NotificationDaoImpl(RoomDatabase database) {
        this.db = database;
        this.insertAdapter = new EntityInsertionAdapter<ProgramNotification>(database) {
            @Override
            public String createQuery() {
                // The placeholder order must match the bind indexes below: 1 is
                // sid_playlistchannel, 2 name_channel, 3 icon_channel, and so on up to 9 sid and
                // 10 sync_time.
                return "INSERT OR REPLACE INTO `notifications` (`sid_playlistchannel`,`name_channel`,`icon_channel`,`time_start`,`time_end`,`title`,`description`,`type_event`,`sid`,`sync_time`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ProgramNotification item) {
                // sourceId and the last two values are always bound as numbers; every other field
                // is nullable and becomes SQL NULL when absent.
                statement.bindLong(1, item.sourceId);
                if (item.channelName == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, item.channelName);
                }

                // The playlistChannel field goes into the icon_channel column, and the read
                // methods map that column back into playlistChannel, so this pairing must change
                // on both sides together.
                if (item.playlistChannel == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, item.playlistChannel);
                }

                // Start and end times are boxed Longs, so an unset time is stored as NULL rather
                // than as 0.
                if (item.startTime == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, item.startTime.longValue());
                }

                if (item.endTime == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, item.endTime.longValue());
                }

                if (item.title == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, item.title);
                }

                if (item.description == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, item.description);
                }

                if (item.type == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, item.type);
                }

                // The item's id is stored as sid, the column that updates and single-row
                // deactivation look rows up by.
                statement.bindLong(9, item.getId());
                statement.bindLong(10, item.syncTime);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<ProgramNotification>(database) {
            @Override
            public String createQuery() {
                // The first ten placeholders carry the new values and the eleventh selects the row
                // by its current sid.
                return "UPDATE OR ABORT `notifications` SET `sid_playlistchannel` = ?,`name_channel` = ?,`icon_channel` = ?,`time_start` = ?,`time_end` = ?,`title` = ?,`description` = ?,`type_event` = ?,`sid` = ?,`sync_time` = ? WHERE `sid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ProgramNotification item) {
                // Slots 1 to 10 are bound the same way as in the insert adapter, column for
                // column.
                statement.bindLong(1, item.sourceId);
                if (item.channelName == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, item.channelName);
                }

                if (item.playlistChannel == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, item.playlistChannel);
                }

                if (item.startTime == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, item.startTime.longValue());
                }

                if (item.endTime == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, item.endTime.longValue());
                }

                if (item.title == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, item.title);
                }

                if (item.description == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, item.description);
                }

                if (item.type == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, item.type);
                }

                statement.bindLong(9, item.getId());
                statement.bindLong(10, item.syncTime);
                // Binding the same id to slot 9 and slot 11 leaves sid unchanged; if no row has
                // that sid, the update matches nothing and no row is added.
                statement.bindLong(11, item.getId());
            }
        };
        this.clearSyncBySidStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Leaves the row in the table; only its sync_time becomes -1, which hides it from
                // every query that filters on sync_time > -1.
                return "UPDATE notifications SET sync_time = -1 WHERE sid = ?";
            }
        };
        this.clearSyncBeforeStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Strict less-than on time_start: with a bound of 1000, a row starting at 900 is
                // flagged, rows at 1000 or 1100 are not, and a row with NULL time_start never
                // matches because the comparison yields NULL.
                return "UPDATE notifications SET sync_time = -1 WHERE time_start < ?";
            }
        };
    }

    /**
     * Always returns an empty list, so this DAO declares no required types.
     */
    public static List getRequiredTypes() {
        return Collections.emptyList();
    }

    @Override
    public List getAllSettings() {
        // Reads every row, inactive ones included, in no specified order; the query takes zero
        // bind arguments.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM notifications", 0);
        this.db.assertNotSuspendingTransaction();
        Cursor query = DbUtil.query(this.db, acquire, false, null);
        try {
            // Columns are looked up by name once per cursor, so the loop below does not depend on
            // the table's column order.
            int columnIndex = CursorUtil.getColumnIndex(query, "sid_playlistchannel");
            int columnIndex2 = CursorUtil.getColumnIndex(query, "name_channel");
            int columnIndex3 = CursorUtil.getColumnIndex(query, "icon_channel");
            int columnIndex4 = CursorUtil.getColumnIndex(query, "time_start");
            int columnIndex5 = CursorUtil.getColumnIndex(query, "time_end");
            int columnIndex6 = CursorUtil.getColumnIndex(query, "title");
            int columnIndex7 = CursorUtil.getColumnIndex(query, "description");
            int columnIndex8 = CursorUtil.getColumnIndex(query, "type_event");
            int columnIndex9 = CursorUtil.getColumnIndex(query, "sid");
            int columnIndex10 = CursorUtil.getColumnIndex(query, "sync_time");
            // The cursor's row count only presizes the list; the loop appends one object per row.
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                ProgramNotification programNotification = new ProgramNotification();
                // Each null-checked column maps NULL back to null, mirroring how the insert
                // adapter stored absent fields.
                programNotification.sourceId = query.getLong(columnIndex);
                if (query.isNull(columnIndex2)) {
                    programNotification.channelName = null;
                } else {
                    programNotification.channelName = query.getString(columnIndex2);
                }

                if (query.isNull(columnIndex3)) {
                    programNotification.playlistChannel = null;
                } else {
                    programNotification.playlistChannel = query.getString(columnIndex3);
                }

                if (query.isNull(columnIndex4)) {
                    programNotification.startTime = null;
                } else {
                    programNotification.startTime = Long.valueOf(query.getLong(columnIndex4));
                }

                if (query.isNull(columnIndex5)) {
                    programNotification.endTime = null;
                } else {
                    programNotification.endTime = Long.valueOf(query.getLong(columnIndex5));
                }

                if (query.isNull(columnIndex6)) {
                    programNotification.title = null;
                } else {
                    programNotification.title = query.getString(columnIndex6);
                }

                if (query.isNull(columnIndex7)) {
                    programNotification.description = null;
                } else {
                    programNotification.description = query.getString(columnIndex7);
                }

                if (query.isNull(columnIndex8)) {
                    programNotification.type = null;
                } else {
                    programNotification.type = query.getString(columnIndex8);
                }

                // The sid column is read without a null check and passed to setTimestamp, while
                // sync_time is copied straight into its field.
                programNotification.setTimestamp(query.getLong(columnIndex9));
                programNotification.syncTime = query.getLong(columnIndex10);
                arrayList.add(programNotification);
            }
            return arrayList;
        } finally {
            // Closing the cursor and releasing the pooled query happen in finally, so both run
            // even if mapping a row throws.
            query.close();
            acquire.release();
        }
    }

    @Override
    public List getPendingSettings() {
        // Returns only the sid values of active rows: a row with sync_time 0 counts as pending,
        // while one with -1 or lower is left out.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT sid FROM notifications WHERE sync_time > -1", 0);
        this.db.assertNotSuspendingTransaction();
        Cursor query = DbUtil.query(this.db, acquire, false, null);
        try {
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                // Column 0 is sid, the only selected column; a NULL sid adds a null element rather
                // than being skipped.
                arrayList.add(query.isNull(0) ? null : Long.valueOf(query.getLong(0)));
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    // Marks the notification with the given sid as inactive (sync_time = -1).
    @Override
    public void deleteSetting(long sid) {
        this.db.assertNotSuspendingTransaction();
        // The shared statement is acquired and bound before the transaction starts, and the outer
        // finally returns it for reuse even when the update or the transaction fails.
        SupportSQLiteStatement acquire = this.clearSyncBySidStatement.acquire();
        acquire.bindLong(1, sid);
        try {
            // setTransactionSuccessful is reached only after the update succeeds, so an exception
            // makes endTransaction roll the change back.
            this.db.beginTransaction();
            try {
                acquire.executeUpdateDelete();
                this.db.setTransactionSuccessful();
            } finally {
                this.db.endTransaction();
            }
        } finally {
            this.clearSyncBySidStatement.release(acquire);
        }
    }

    @Override
    public void insertSetting(ProgramNotification item) {
        this.db.assertNotSuspendingTransaction();
        // The insert commits only if insertAdapter.insert returns normally; otherwise
        // endTransaction rolls it back.
        this.db.beginTransaction();
        try {
            this.insertAdapter.insert(item);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    // Marks every notification starting before the given time as inactive (sync_time = -1).
    @Override
    public void deleteSettingById(long id) {
        this.db.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.clearSyncBeforeStatement.acquire();
        // The parameter named id is bound as the time_start limit and is never compared with sid.
        acquire.bindLong(1, id);
        try {
            this.db.beginTransaction();
            try {
                acquire.executeUpdateDelete();
                this.db.setTransactionSuccessful();
            } finally {
                this.db.endTransaction();
            }
        } finally {
            this.clearSyncBeforeStatement.release(acquire);
        }
    }

    @Override
    public void updateSetting(ProgramNotification item) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // handle runs the update adapter for this one item, so only rows whose sid equals the
            // item's id are rewritten.
            this.updateAdapter.handle(item);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public ProgramNotification getCurrentSettings() {
        // Picks the active row with the smallest time_start; SQLite sorts NULL before any number
        // in ascending order, so an active row without a start time would be chosen first.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM notifications WHERE sync_time > -1 ORDER BY time_start LIMIT 1", 0);
        this.db.assertNotSuspendingTransaction();
        Cursor query = DbUtil.query(this.db, acquire, false, null);
        try {
            int columnIndex = CursorUtil.getColumnIndex(query, "sid_playlistchannel");
            int columnIndex2 = CursorUtil.getColumnIndex(query, "name_channel");
            int columnIndex3 = CursorUtil.getColumnIndex(query, "icon_channel");
            int columnIndex4 = CursorUtil.getColumnIndex(query, "time_start");
            int columnIndex5 = CursorUtil.getColumnIndex(query, "time_end");
            int columnIndex6 = CursorUtil.getColumnIndex(query, "title");
            int columnIndex7 = CursorUtil.getColumnIndex(query, "description");
            int columnIndex8 = CursorUtil.getColumnIndex(query, "type_event");
            int columnIndex9 = CursorUtil.getColumnIndex(query, "sid");
            int columnIndex10 = CursorUtil.getColumnIndex(query, "sync_time");
            // Stays null when the query yields no row, which is what callers get when no
            // notification is active.
            ProgramNotification notification = null;
            // moveToFirst is enough here because LIMIT 1 returns at most one row.
            if (query.moveToFirst()) {
                ProgramNotification programNotification = new ProgramNotification();
                programNotification.sourceId = query.getLong(columnIndex);
                if (query.isNull(columnIndex2)) {
                    programNotification.channelName = null;
                } else {
                    programNotification.channelName = query.getString(columnIndex2);
                }

                if (query.isNull(columnIndex3)) {
                    programNotification.playlistChannel = null;
                } else {
                    programNotification.playlistChannel = query.getString(columnIndex3);
                }

                if (query.isNull(columnIndex4)) {
                    programNotification.startTime = null;
                } else {
                    programNotification.startTime = Long.valueOf(query.getLong(columnIndex4));
                }

                if (query.isNull(columnIndex5)) {
                    programNotification.endTime = null;
                } else {
                    programNotification.endTime = Long.valueOf(query.getLong(columnIndex5));
                }

                if (query.isNull(columnIndex6)) {
                    programNotification.title = null;
                } else {
                    programNotification.title = query.getString(columnIndex6);
                }

                if (query.isNull(columnIndex7)) {
                    programNotification.description = null;
                } else {
                    programNotification.description = query.getString(columnIndex7);
                }

                if (query.isNull(columnIndex8)) {
                    programNotification.type = null;
                } else {
                    programNotification.type = query.getString(columnIndex8);
                }

                programNotification.setTimestamp(query.getLong(columnIndex9));
                programNotification.syncTime = query.getLong(columnIndex10);
                notification = programNotification;
            }
            return notification;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public List getSettingsList() {
        // Same filter and ordering as getCurrentSettings without the limit, so every active row
        // comes back earliest start first, with NULL start times leading.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM notifications WHERE sync_time > -1 ORDER BY time_start", 0);
        this.db.assertNotSuspendingTransaction();
        Cursor query = DbUtil.query(this.db, acquire, false, null);
        try {
            int columnIndex = CursorUtil.getColumnIndex(query, "sid_playlistchannel");
            int columnIndex2 = CursorUtil.getColumnIndex(query, "name_channel");
            int columnIndex3 = CursorUtil.getColumnIndex(query, "icon_channel");
            int columnIndex4 = CursorUtil.getColumnIndex(query, "time_start");
            int columnIndex5 = CursorUtil.getColumnIndex(query, "time_end");
            int columnIndex6 = CursorUtil.getColumnIndex(query, "title");
            int columnIndex7 = CursorUtil.getColumnIndex(query, "description");
            int columnIndex8 = CursorUtil.getColumnIndex(query, "type_event");
            int columnIndex9 = CursorUtil.getColumnIndex(query, "sid");
            int columnIndex10 = CursorUtil.getColumnIndex(query, "sync_time");
            // An empty result gives an empty list, never null.
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                ProgramNotification programNotification = new ProgramNotification();
                programNotification.sourceId = query.getLong(columnIndex);
                if (query.isNull(columnIndex2)) {
                    programNotification.channelName = null;
                } else {
                    programNotification.channelName = query.getString(columnIndex2);
                }

                if (query.isNull(columnIndex3)) {
                    programNotification.playlistChannel = null;
                } else {
                    programNotification.playlistChannel = query.getString(columnIndex3);
                }

                if (query.isNull(columnIndex4)) {
                    programNotification.startTime = null;
                } else {
                    programNotification.startTime = Long.valueOf(query.getLong(columnIndex4));
                }

                if (query.isNull(columnIndex5)) {
                    programNotification.endTime = null;
                } else {
                    programNotification.endTime = Long.valueOf(query.getLong(columnIndex5));
                }

                if (query.isNull(columnIndex6)) {
                    programNotification.title = null;
                } else {
                    programNotification.title = query.getString(columnIndex6);
                }

                if (query.isNull(columnIndex7)) {
                    programNotification.description = null;
                } else {
                    programNotification.description = query.getString(columnIndex7);
                }

                if (query.isNull(columnIndex8)) {
                    programNotification.type = null;
                } else {
                    programNotification.type = query.getString(columnIndex8);
                }

                programNotification.setTimestamp(query.getLong(columnIndex9));
                programNotification.syncTime = query.getLong(columnIndex10);
                arrayList.add(programNotification);
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }
}
