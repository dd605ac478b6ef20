/*
 * Stores Reminder objects as rows of the settings_global table in a Room database. The constructor
 * builds three reusable statements. Two of them, an INSERT OR REPLACE and an UPDATE keyed on sid,
 * bind key, label, delayMillis, getId() and syncTime into key_setting, value_string, value_long,
 * sid and sync_time. The third marks a sid's row with sync_time -1. insertEpg, updateEpg and
 * deleteEpg each run one of them inside their own transaction, which rolls back if the statement
 * throws, and findEpgByName and findAllEpgs map the columns back into Reminder fields by name.
 */
package app.epg.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import dbutil.CursorUtil;
import dbutil.DbUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.RoomDatabase;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import app.model.Reminder;

public final class SettingsDao extends EpgDao2 {
    /**
     * The database shared by all three statements and by both queries in this class.
     */
    public final RoomDatabase db;
    public final EntityInsertionAdapter insertAdapter;
    public final EntityDeletionOrUpdateAdapter updateAdapter;
    public final SharedSQLiteStatement deleteStatement;

    public SettingsDao(final RoomDatabase db) {
        this.db = db;
        this.insertAdapter = new EntityInsertionAdapter(db) {
            @Override
            public String createQuery() {
                // If the new row conflicts with an existing row on a unique or primary key, OR
                // REPLACE deletes that row and inserts this one instead of failing.
                final String _query = "INSERT OR REPLACE INTO `settings_global` (`key_setting`,`value_string`,`value_long`,`sid`,`sync_time`) VALUES (?,?,?,?,?)";
                return _query;
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final Object entity) {
                // The entity is cast to Reminder, so passing any other type throws
                // ClassCastException.
                bindReminder(statement, (Reminder) entity);
            }

            // Binds by position in the order of the column list above. Null strings bind as SQL
            // NULL, while the three numbers always go through bindLong and are never NULL.
            public void bindReminder(final SupportSQLiteStatement statement, final Reminder entity) {
                if (entity.key == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.key);
                }
                if (entity.label == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.label);
                }
                statement.bindLong(3, entity.delayMillis);
                statement.bindLong(4, entity.getId());
                statement.bindLong(5, entity.syncTime);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter(db) {
            @Override
            public String createQuery() {
                // OR ABORT stops this statement on a constraint violation and undoes only its own
                // changes. The row is found by sid and its sid is set to the same value, so an
                // update never moves a row to another sid.
                final String _query = "UPDATE OR ABORT `settings_global` SET `key_setting` = ?,`value_string` = ?,`value_long` = ?,`sid` = ?,`sync_time` = ? WHERE `sid` = ?";
                return _query;
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final Object entity) {
                bindReminder(statement, (Reminder) entity);
            }

            public void bindReminder(final SupportSQLiteStatement statement, final Reminder entity) {
                if (entity.key == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.key);
                }
                if (entity.label == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.label);
                }
                statement.bindLong(3, entity.delayMillis);
                statement.bindLong(4, entity.getId());
                statement.bindLong(5, entity.syncTime);
                // Parameter 6 is the WHERE sid and repeats getId() from parameter 4. If no row has
                // that sid, the update changes nothing and raises no error.
                statement.bindLong(6, entity.getId());
            }
        };
        this.deleteStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // Nothing is deleted: the settings_global row of this sid gets sync_time -1.
                final String _query = "UPDATE settings_global SET sync_time = -1 WHERE sid = ?";
                return _query;
            }
        };
    }

    /**
     * Returns the immutable shared empty list; adding to it throws UnsupportedOperationException.
     */
    public static List getEmptyList() {
        return Collections.emptyList();
    }

    @Override
    public void insertEpg(final Reminder settings) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // If insert throws, setTransactionSuccessful is skipped, so endTransaction rolls the
            // insert back.
            this.insertAdapter.insert(settings);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void deleteEpg(final long sid) {
        this.db.assertNotSuspendingTransaction();
        // Acquired and bound before the transaction; the outer finally releases it even if the
        // update throws, so the shared statement stays reusable.
        final SupportSQLiteStatement _stmt = this.deleteStatement.acquire();
        _stmt.bindLong(1, sid);
        try {
            this.db.beginTransaction();
            try {
                // Affects every row with this sid, and a sid with no row changes nothing. The
                // marked row is still returned by findAllEpgs, which applies no sync_time filter.
                _stmt.executeUpdateDelete();
                this.db.setTransactionSuccessful();
            } finally {
                this.db.endTransaction();
            }
        } finally {
            this.deleteStatement.release(_stmt);
        }
    }

    @Override
    public void updateEpg(final Reminder reminder) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // handle returns the number of affected rows, which is discarded here, so a missing
            // row goes unreported.
            this.updateAdapter.handle(reminder);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public Reminder findEpgByName(final String name) {
        // If several rows share this key_setting, only the first is returned, and with no ORDER BY
        // which one comes first is not fixed.
        final String _sql = "SELECT * FROM settings_global WHERE key_setting = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // A null name binds NULL, and key_setting = NULL is never true, so the method then returns
        // null.
        if (name == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, name);
        }
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = DbUtil.query(this.db, _statement, false, null);
        try {
            // Each index is looked up by column name rather than assumed from the SELECT * column
            // order.
            final int _cursorIndexOfKey = CursorUtil.getColumnIndex(_cursor, "key_setting");
            final int _cursorIndexOfValueString = CursorUtil.getColumnIndex(_cursor, "value_string");
            final int _cursorIndexOfValueLong = CursorUtil.getColumnIndex(_cursor, "value_long");
            final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "sid");
            final int _cursorIndexOfSyncTime = CursorUtil.getColumnIndex(_cursor, "sync_time");
            final Reminder _result;
            if (_cursor.moveToFirst()) {
                _result = new Reminder();
                if (_cursor.isNull(_cursorIndexOfKey)) {
                    _result.key = null;
                } else {
                    _result.key = _cursor.getString(_cursorIndexOfKey);
                }
                if (_cursor.isNull(_cursorIndexOfValueString)) {
                    _result.label = null;
                } else {
                    _result.label = _cursor.getString(_cursorIndexOfValueString);
                }
                // value_long, sid and sync_time are read with getLong and no null check.
                _result.delayMillis = _cursor.getLong(_cursorIndexOfValueLong);
                _result.setId(_cursor.getLong(_cursorIndexOfId));
                _result.syncTime = _cursor.getLong(_cursorIndexOfSyncTime);
            } else {
                // No matching row gives null rather than an empty Reminder.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Reminder> findAllEpgs() {
        // Applies no filter, so rows that deleteEpg marked with sync_time -1 are included.
        final String _sql = "SELECT * FROM settings_global";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = DbUtil.query(this.db, _statement, false, null);
        try {
            final int _cursorIndexOfKey = CursorUtil.getColumnIndex(_cursor, "key_setting");
            final int _cursorIndexOfValueString = CursorUtil.getColumnIndex(_cursor, "value_string");
            final int _cursorIndexOfValueLong = CursorUtil.getColumnIndex(_cursor, "value_long");
            final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "sid");
            final int _cursorIndexOfSyncTime = CursorUtil.getColumnIndex(_cursor, "sync_time");
            final List<Reminder> _result = new ArrayList<Reminder>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Reminder _item;
                _item = new Reminder();
                if (_cursor.isNull(_cursorIndexOfKey)) {
                    _item.key = null;
                } else {
                    _item.key = _cursor.getString(_cursorIndexOfKey);
                }
                if (_cursor.isNull(_cursorIndexOfValueString)) {
                    _item.label = null;
                } else {
                    _item.label = _cursor.getString(_cursorIndexOfValueString);
                }
                _item.delayMillis = _cursor.getLong(_cursorIndexOfValueLong);
                _item.setId(_cursor.getLong(_cursorIndexOfId));
                _item.syncTime = _cursor.getLong(_cursorIndexOfSyncTime);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
