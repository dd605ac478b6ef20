/*
 * Reads and writes rows of the SQLite `lists` table as FavoriteItem objects through Room. The
 * constructor builds one insert adapter, one delete adapter, one update adapter and three shared
 * single-column statements, all bound to the same RoomDatabase. The queries select rows by `type`
 * or by `id` and copy each column into a FavoriteItem field. Every write runs inside its own
 * transaction that is marked successful only after the statement returns, so a throw rolls it
 * back. Columns map to fields as id→lastUpdated, name→groupName, type→imageUrl,
 * list_values→itemTitle, order_list→sortOrder, sid→getId()/setDuration, sync_time→syncTime,
 * id_profile→extras.millis and options→metadata.text.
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

import app.defaults.TextNote;
import app.defaults.Millis;
import app.model.FavoriteItem;

/**
 * The generic queries come from this class, while batch index work is inherited from
 * IndexedDaoBase and only wrapped in a transaction here.
 */
public final class ListDaoImpl extends IndexedDaoBase {

    /**
     * Every adapter, statement and query in this class runs against this database, and it also
     * supplies the transaction calls.
     */
    public final RoomDatabase db;

    /**
     * Builds and binds the INSERT OR REPLACE used by insertRow.
     */
    public final EntityInsertionAdapter<FavoriteItem> insertAdapter;

    /**
     * Deletes one row keyed by lastUpdated. No method in this class calls it.
     */
    public final EntityDeletionOrUpdateAdapter<FavoriteItem> deleteAdapter;

    /**
     * Rewrites every column of the row whose id equals the entity's lastUpdated. It is used by
     * updateRow.
     */
    public final EntityDeletionOrUpdateAdapter<FavoriteItem> updateAdapter;

    /**
     * Reusable statement that changes only `order_list`. It is used by setIndex.
     */
    public final SharedSQLiteStatement updateOrderStatement;

    /**
     * Reusable statement that changes only `list_values`. It is used by setKeyIndex.
     */
    public final SharedSQLiteStatement updateValuesStatement;

    /**
     * Reusable statement that deletes a row by id. It is used by countById.
     */
    public final SharedSQLiteStatement deleteStatement;

    public ListDaoImpl(final RoomDatabase __db) {
        this.db = __db;
        // The nine placeholders follow the column list in order, and bind must fill positions 1 to
        // 9 to match them.
        this.insertAdapter = new EntityInsertionAdapter<FavoriteItem>(__db) {
            @Override
            public String createQuery() {
                // nullif turns an id of 0 into NULL, so an unsaved item with lastUpdated 0 inserts
                // without an explicit key. OR REPLACE means that an existing row with the same key
                // is deleted and replaced instead of raising a conflict.
                return "INSERT OR REPLACE INTO `lists` (`id`,`name`,`type`,`list_values`,`order_list`,`sid`,`sync_time`,`id_profile`,`options`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final FavoriteItem entity) {
                // lastUpdated is a primitive and is always bound. A value of 0 becomes NULL
                // through the nullif in the query.
                statement.bindLong(1, entity.lastUpdated);
                if (entity.groupName == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.groupName);
                }
                if (entity.imageUrl == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.imageUrl);
                }
                if (entity.itemTitle == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.itemTitle);
                }
                // sortOrder is boxed, so null stores NULL in order_list instead of 0.
                if (entity.sortOrder == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, entity.sortOrder);
                }
                // getId() fills the `sid` column, not `id`. The key comes from lastUpdated at
                // position 1.
                statement.bindLong(6, entity.getId());
                statement.bindLong(7, entity.syncTime);
                // A null extras stores NULL in id_profile. The readers turn that back into a null
                // extras.
                if (entity.extras != null) {
                    statement.bindLong(8, entity.extras.millis);
                } else {
                    statement.bindNull(8);
                }
                // A null metadata and a metadata holding a null value both store NULL. Both read
                // back as a null metadata, so an empty TextNote does not survive a round
                // trip.
                if (entity.metadata != null) {
                    if (entity.metadata.text == null) {
                        statement.bindNull(9);
                    } else {
                        statement.bindString(9, entity.metadata.text);
                    }
                } else {
                    statement.bindNull(9);
                }
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<FavoriteItem>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `lists` WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final FavoriteItem entity) {
                // The WHERE id = ? takes lastUpdated, the same field that the insert writes into
                // `id`.
                statement.bindLong(1, entity.lastUpdated);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<FavoriteItem>(__db) {
            @Override
            public String createQuery() {
                // Ten placeholders: positions 1 to 9 are the new values, and position 10 picks the
                // row. OR ABORT undoes only this statement on a constraint conflict.
                return "UPDATE OR ABORT `lists` SET `id` = ?,`name` = ?,`type` = ?,`list_values` = ?,`order_list` = ?,`sid` = ?,`sync_time` = ?,`id_profile` = ?,`options` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final FavoriteItem entity) {
                // Binds the new id. It is the same field as position 10, so the key stays
                // unchanged.
                statement.bindLong(1, entity.lastUpdated);
                if (entity.groupName == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.groupName);
                }
                if (entity.imageUrl == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.imageUrl);
                }
                if (entity.itemTitle == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.itemTitle);
                }
                if (entity.sortOrder == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, entity.sortOrder);
                }
                statement.bindLong(6, entity.getId());
                statement.bindLong(7, entity.syncTime);
                if (entity.extras != null) {
                    statement.bindLong(8, entity.extras.millis);
                } else {
                    statement.bindNull(8);
                }
                if (entity.metadata != null) {
                    if (entity.metadata.text == null) {
                        statement.bindNull(9);
                    } else {
                        statement.bindString(9, entity.metadata.text);
                    }
                } else {
                    statement.bindNull(9);
                }
                // Matches the row by the same lastUpdated. If no row has that id, nothing changes
                // and no error is raised.
                statement.bindLong(10, entity.lastUpdated);
            }
        };
        // SharedSQLiteStatement compiles the query once and hands out the same statement until it
        // is released, so each caller must release it in a finally.
        this.updateOrderStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE lists SET order_list=? WHERE id=?";
                return _query;
            }
        };
        this.updateValuesStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE lists SET list_values=? WHERE id=?";
                return _query;
            }
        };
        this.deleteStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM lists WHERE id=?";
                return _query;
            }
        };
    }

    /**
     * Returns every row whose `type` equals the argument, as a new list that is empty when nothing
     * matches.
     */
    @Override
    public List<FavoriteItem> getByKey(final String windowTitle) {
        // Plain ascending ORDER BY. SQLite puts rows with a NULL order_list before rows with a
        // number.
        final String _sql = "SELECT * FROM lists WHERE type=? ORDER BY order_list";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null argument binds NULL, and `type=NULL` never matches in SQL, so the result is then
        // an empty list.
        if (windowTitle == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, windowTitle);
        }
        // Room check that must pass before blocking database work.
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DbUtil.query(db, _statement, false, null);
        try {
            // Column positions are looked up once by name before the loop, so the row mapping does
            // not depend on the SELECT * column order.
            final int _cursorIndexOfIsCompressed = CursorUtil.columnIndex(_cursor, "id");
            final int _cursorIndexOfFileId = CursorUtil.columnIndex(_cursor, "name");
            final int _cursorIndexOfDurationMs = CursorUtil.columnIndex(_cursor, "type");
            final int _cursorIndexOfMaxVideoEncodeThreads = CursorUtil.columnIndex(_cursor, "list_values");
            final int _cursorIndexOfHwDecode = CursorUtil.columnIndex(_cursor, "order_list");
            final int _cursorIndexOfPacketsRead = CursorUtil.columnIndex(_cursor, "sid");
            final int _cursorIndexOfPlaybackGapCount = CursorUtil.columnIndex(_cursor, "sync_time");
            final int _cursorIndexOfNumber = CursorUtil.columnIndex(_cursor, "id_profile");
            final int _cursorIndexOfStatus = CursorUtil.columnIndex(_cursor, "options");
            // The cursor count only sizes the list. Rows are added one by one as the cursor
            // advances.
            final List<FavoriteItem> _result = new ArrayList<FavoriteItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // id_profile NULL gives a null extras. Any other value is wrapped in a new Millis.
                final Millis _tmpStatus;
                if (!_cursor.isNull(_cursorIndexOfNumber)) {
                    _tmpStatus = new Millis();
                    _tmpStatus.millis = _cursor.getLong(_cursorIndexOfNumber);
                } else {
                    _tmpStatus = null;
                }
                final TextNote _tmpFolderType;
                // options NULL gives a null metadata, so the inner null test always takes the
                // getString branch.
                if (!_cursor.isNull(_cursorIndexOfStatus)) {
                    _tmpFolderType = new TextNote();
                    if (_cursor.isNull(_cursorIndexOfStatus)) {
                        _tmpFolderType.text = null;
                    } else {
                        _tmpFolderType.text = _cursor.getString(_cursorIndexOfStatus);
                    }
                } else {
                    _tmpFolderType = null;
                }
                final FavoriteItem _item;
                _item = new FavoriteItem();
                // The `id` column goes into lastUpdated, the reverse of the binding in the
                // adapters.
                _item.lastUpdated = _cursor.getLong(_cursorIndexOfIsCompressed);
                if (_cursor.isNull(_cursorIndexOfFileId)) {
                    _item.groupName = null;
                } else {
                    _item.groupName = _cursor.getString(_cursorIndexOfFileId);
                }
                if (_cursor.isNull(_cursorIndexOfDurationMs)) {
                    _item.imageUrl = null;
                } else {
                    _item.imageUrl = _cursor.getString(_cursorIndexOfDurationMs);
                }
                if (_cursor.isNull(_cursorIndexOfMaxVideoEncodeThreads)) {
                    _item.itemTitle = null;
                } else {
                    _item.itemTitle = _cursor.getString(_cursorIndexOfMaxVideoEncodeThreads);
                }
                if (_cursor.isNull(_cursorIndexOfHwDecode)) {
                    _item.sortOrder = null;
                } else {
                    // order_list is read with getInt, so a stored value beyond int range would not
                    // come back unchanged.
                    _item.sortOrder = _cursor.getInt(_cursorIndexOfHwDecode);
                }
                // The `sid` value is passed to setDuration. This is the reverse of the getId()
                // binding on insert and update.
                _item.setDuration(_cursor.getLong(_cursorIndexOfPacketsRead));
                _item.syncTime = _cursor.getLong(_cursorIndexOfPlaybackGapCount);
                _item.extras = _tmpStatus;
                _item.metadata = _tmpFolderType;
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor and then releasing the query returns the pooled RoomSQLiteQuery
            // for reuse. Both happen even if mapping throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns one more than the largest order_list among rows of the given type, so a new row can
     * be appended at the end.
     */
    @Override
    public int countByKey(final String fileName) {
        // Example: order values 0, 1 and 4 give 5. With no matching rows, max() is NULL.
        final String _sql = "SELECT max(order_list)+1 FROM lists WHERE type=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (fileName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, fileName);
        }
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DbUtil.query(db, _statement, false, null);
        try {
            final int _result;
            // An aggregate SELECT without GROUP BY always yields one row, so the value comes from
            // getInt even in the NULL case, and the 0 branch below is only a fallback.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the row id that SQLite reports for the inserted or replacing row.
     */
    @Override
    public long insertRow(final FavoriteItem item) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // With an id of 0 sent as NULL, this returned id is how a caller learns the key
            // assigned to the new row.
            final long _result = insertAdapter.insertAndReturnId(item);
            db.setTransactionSuccessful();
            return _result;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * No result is returned, so an update that matches no row goes unnoticed.
     */
    @Override
    public void updateRow(final FavoriteItem item) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            updateAdapter.handle(item);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Sets order_list for one row and returns the number of rows changed, which is 0 when no row
     * has that id.
     */
    @Override
    public int setIndex(final long id, final int sortOrder) {
        db.assertNotSuspendingTransaction();
        // Values are bound before the transaction begins. The finally below hands the statement
        // back even when the update throws.
        final SupportSQLiteStatement _stmt = updateOrderStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, sortOrder);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
            db.beginTransaction();
            try {
                final int _result = _stmt.executeUpdateDelete();
                db.setTransactionSuccessful();
                return _result;
            } finally {
                db.endTransaction();
            }
        } finally {
            updateOrderStatement.release(_stmt);
        }
    }

    /**
     * Sets list_values for one row. A null value stores NULL. The method returns the number of
     * rows changed.
     */
    @Override
    public int setKeyIndex(final long id, final String listValue) {
        db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = updateValuesStatement.acquire();
        int _argIndex = 1;
        if (listValue == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, listValue);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
            db.beginTransaction();
            try {
                final int _result = _stmt.executeUpdateDelete();
                db.setTransactionSuccessful();
                return _result;
            } finally {
                db.endTransaction();
            }
        } finally {
            updateValuesStatement.release(_stmt);
        }
    }

    /**
     * Runs the base class's batch work as one transaction. If the work throws,
     * setTransactionSuccessful is skipped and endTransaction rolls back every change it made.
     */
    @Override
    public void bindIndexes(final ArrayList values) {
        db.beginTransaction();
        try {
            super.bindIndexes(values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Deletes the row with this id and returns how many rows were deleted, which is 0 when none
     * matched.
     */
    @Override
    public int countById(final long id) {
        db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = deleteStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        try {
            db.beginTransaction();
            try {
                // executeUpdateDelete reports the rows affected by the DELETE. The method's result
                // is the deletion count, not a count of rows that remain.
                final int _result = _stmt.executeUpdateDelete();
                db.setTransactionSuccessful();
                return _result;
            } finally {
                db.endTransaction();
            }
        } finally {
            deleteStatement.release(_stmt);
        }
    }

    /**
     * Looks up a single row by id with the same column mapping as getByKey.
     */
    @Override
    public FavoriteItem getRowById(final long id) {
        final String _sql = "SELECT * FROM lists WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DbUtil.query(db, _statement, false, null);
        try {
            final int _cursorIndexOfIsCompressed = CursorUtil.columnIndex(_cursor, "id");
            final int _cursorIndexOfFileId = CursorUtil.columnIndex(_cursor, "name");
            final int _cursorIndexOfDurationMs = CursorUtil.columnIndex(_cursor, "type");
            final int _cursorIndexOfMaxVideoEncodeThreads = CursorUtil.columnIndex(_cursor, "list_values");
            final int _cursorIndexOfHwDecode = CursorUtil.columnIndex(_cursor, "order_list");
            final int _cursorIndexOfPacketsRead = CursorUtil.columnIndex(_cursor, "sid");
            final int _cursorIndexOfPlaybackGapCount = CursorUtil.columnIndex(_cursor, "sync_time");
            final int _cursorIndexOfNumber = CursorUtil.columnIndex(_cursor, "id_profile");
            final int _cursorIndexOfStatus = CursorUtil.columnIndex(_cursor, "options");
            final FavoriteItem _result;
            // Only the first row is read. If no row has the id, the method returns null, not an
            // empty item.
            if (_cursor.moveToFirst()) {
                final Millis _tmpStatus;
                if (!_cursor.isNull(_cursorIndexOfNumber)) {
                    _tmpStatus = new Millis();
                    _tmpStatus.millis = _cursor.getLong(_cursorIndexOfNumber);
                } else {
                    _tmpStatus = null;
                }
                final TextNote _tmpFolderType;
                if (!_cursor.isNull(_cursorIndexOfStatus)) {
                    _tmpFolderType = new TextNote();
                    if (_cursor.isNull(_cursorIndexOfStatus)) {
                        _tmpFolderType.text = null;
                    } else {
                        _tmpFolderType.text = _cursor.getString(_cursorIndexOfStatus);
                    }
                } else {
                    _tmpFolderType = null;
                }
                _result = new FavoriteItem();
                _result.lastUpdated = _cursor.getLong(_cursorIndexOfIsCompressed);
                if (_cursor.isNull(_cursorIndexOfFileId)) {
                    _result.groupName = null;
                } else {
                    _result.groupName = _cursor.getString(_cursorIndexOfFileId);
                }
                if (_cursor.isNull(_cursorIndexOfDurationMs)) {
                    _result.imageUrl = null;
                } else {
                    _result.imageUrl = _cursor.getString(_cursorIndexOfDurationMs);
                }
                if (_cursor.isNull(_cursorIndexOfMaxVideoEncodeThreads)) {
                    _result.itemTitle = null;
                } else {
                    _result.itemTitle = _cursor.getString(_cursorIndexOfMaxVideoEncodeThreads);
                }
                if (_cursor.isNull(_cursorIndexOfHwDecode)) {
                    _result.sortOrder = null;
                } else {
                    _result.sortOrder = _cursor.getInt(_cursorIndexOfHwDecode);
                }
                _result.setDuration(_cursor.getLong(_cursorIndexOfPacketsRead));
                _result.syncTime = _cursor.getLong(_cursorIndexOfPlaybackGapCount);
                _result.extras = _tmpStatus;
                _result.metadata = _tmpFolderType;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns Collections' shared immutable empty list, so callers must not add to the result.
     */
    public static List<FavoriteItem> emptyList() {
        return Collections.emptyList();
    }
}
