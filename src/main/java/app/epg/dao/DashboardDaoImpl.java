/*
 * Room data access for the dashboard table, mapping each StreamItem to one row keyed by sid. The
 * constructor builds five reusable statements against the given RoomDatabase: insert-or-replace,
 * delete and update adapters, and two shared statements that set sync_time to -1. Single-row
 * writes wrap one adapter call in a transaction. The inherited bulk operations each run inside one
 * transaction opened here, so their writes through this database commit or roll back together. The
 * four read methods share one cursor-to-StreamItem mapping and differ only in filter and order:
 * loadAll and listItems hide rows whose sync_time is -1, while loadPlaylists and loadByType still
 * return them.
 */
package app.epg.dao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.util.CursorUtil;

import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.defaults.DashboardSection;
import app.defaults.Millis;

import app.model.StreamItem;

public final class DashboardDaoImpl extends ListItemRepository {
    /**
     * Owns every statement below; all transactions and queries in this class go through it.
     */
    public final RoomDatabase database;
    public final androidx.room.EntityDeletionOrUpdateAdapter deleteAdapter;
    public final androidx.room.EntityInsertionAdapter insertAdapter;
    /**
     * Sets sync_time to -1 only for rows of one type_record; the ? is bound each time the
     * statement is acquired.
     */
    public final SharedSQLiteStatement resetSyncByTypeStatement;
    /**
     * Used by clearItems to set sync_time to -1 on every row.
     */
    public final SharedSQLiteStatement resetSyncStatement;
    public final androidx.room.EntityDeletionOrUpdateAdapter updateAdapter;

    public DashboardDaoImpl(RoomDatabase appDatabase) {
        this.database = appDatabase;
        // Column-to-field mapping, shared with the update adapter: type_record from name2, data_id
        // from timestamp2, order_user from number, order_user_tv from flags, comment from
        // position, then sid, sync_time from syncTime, and id_profile from extras. With OR
        // REPLACE, a row that conflicts on a uniqueness constraint is deleted and the new row is
        // written, so inserting an existing item overwrites it instead of failing.
        this.insertAdapter = new androidx.room.EntityInsertionAdapter(appDatabase) { // from class: app.epg.dao.DashboardDaoImpl.1
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `dashboard` (`type_record`,`data_id`,`order_user`,`order_user_tv`,`comment`,`sid`,`sync_time`,`id_profile`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement s, Object obj) {
                // Room calls the untyped overload. The cast throws ClassCastException for anything
                // that is not a StreamItem.
                bind(s, (StreamItem) obj);
            }

            public void bind(SupportSQLiteStatement s, StreamItem entity) {
                String s2 = entity.name2;
                // A null name2 is stored as SQL NULL in type_record, and the read methods turn
                // that back into null.
                if (s2 == null) {

                    s.bindNull(1);
                } else {

                    s.bindString(1, s2);
                }
                s.bindLong(2, entity.timestamp2);
                s.bindLong(3, entity.number);
                s.bindLong(4, entity.flags);
                s.bindLong(5, entity.position);
                s.bindLong(6, entity.getSid());
                s.bindLong(7, entity.syncTime);
                // id_profile comes from the Millis holder
                Millis datum = entity.extras;
                // With no extras object, id_profile is NULL, and the readers then leave extras
                // null instead of creating a Millis.
                if (datum != null) {

                    s.bindLong(8, datum.millis);
                } else {

                    s.bindNull(8);
                }
            }
        };
        // Deletes by sid alone and ignores the item's other fields. An item whose sid matches no
        // row deletes nothing and raises no error.
        this.deleteAdapter = new androidx.room.EntityDeletionOrUpdateAdapter(appDatabase) { // from class: app.epg.dao.DashboardDaoImpl.2
            @Override
            public String createQuery() {
                return "DELETE FROM `dashboard` WHERE `sid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement s, Object obj) {
                // Same cast as the insert adapter; a non-StreamItem throws ClassCastException.
                bind(s, (StreamItem) obj);
            }

            public void bind(SupportSQLiteStatement s, StreamItem entity) {
                s.bindLong(1, entity.getSid());
            }
        };
        // OR ABORT makes a constraint violation fail the statement with an exception, which
        // unwinds updateItem's transaction without committing it.
        this.updateAdapter = new androidx.room.EntityDeletionOrUpdateAdapter(appDatabase) { // from class: app.epg.dao.DashboardDaoImpl.3
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `dashboard` SET `type_record` = ?,`data_id` = ?,`order_user` = ?,`order_user_tv` = ?,`comment` = ?,`sid` = ?,`sync_time` = ?,`id_profile` = ? WHERE `sid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement s, Object obj) {
                bind(s, (StreamItem) obj);
            }

            public void bind(SupportSQLiteStatement s, StreamItem entity) {
                String s2 = entity.name2;
                if (s2 == null) {

                    s.bindNull(1);
                } else {

                    s.bindString(1, s2);
                }
                s.bindLong(2, entity.timestamp2);
                s.bindLong(3, entity.number);
                s.bindLong(4, entity.flags);
                s.bindLong(5, entity.position);
                s.bindLong(6, entity.getSid());
                s.bindLong(7, entity.syncTime);
                // id_profile comes from the Millis holder
                Millis datum = entity.extras;
                if (datum != null) {

                    s.bindLong(8, datum.millis);
                } else {

                    s.bindNull(8);
                }
                // sid is bound twice: slot 6 sets it and slot 9 selects the row. An item with sid
                // 42 runs SET … sid = 42 … WHERE sid = 42, so its key never changes. An item whose
                // sid matches no row updates nothing.
                s.bindLong(9, entity.getSid());
            }
        };
        this.resetSyncStatement = new SharedSQLiteStatement(appDatabase) { // from class: app.epg.dao.DashboardDaoImpl.4
            @Override
            public String createQuery() {
                // -1 is the marker the readers test for. A row with sync_time 0 shows up in
                // loadAll and listItems before this runs and drops out of both after it.
                return "UPDATE dashboard SET sync_time=-1";
            }
        };
        this.resetSyncByTypeStatement = new SharedSQLiteStatement(appDatabase) { // from class: app.epg.dao.DashboardDaoImpl.5
            @Override
            public String createQuery() {
                return "UPDATE dashboard SET sync_time=-1 WHERE type_record=?";
            }
        };
    }

    /**
     * No type converters are needed because the mapping code here converts id_profile to and from
     * Millis by hand.
     */
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override // app.epg.dao.ListItemRepository
    public void updateItem(final StreamItem streamItem) {
        // Room's check that this blocking call is not made from inside a suspending transaction.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // If handle throws, setTransactionSuccessful is skipped and endTransaction rolls the
            // update back.
            this.updateAdapter.handle(streamItem);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override // app.epg.dao.ListItemRepository
    public List<StreamItem> loadAll() {
        // Rows with sync_time -1 are excluded. The result is ordered by order_user_tv, the column
        // the adapters fill from flags.
        final androidx.room.RoomSQLiteQuery acquire = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM dashboard WHERE sync_time>-1 ORDER BY order_user_tv", 0);
        this.database.assertNotSuspendingTransaction();
        // The false flag tells DBUtil not to copy the cursor into memory first, so rows are read
        // straight from the query.
        final android.database.Cursor print = DBUtil.query(this.database, acquire, false, null);
        try {
            // Indexes are looked up by name, so the column order of SELECT * does not matter. A
            // missing column throws IllegalArgumentException.
            final int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(print, "type_record");
            final int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(print, "data_id");
            final int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(print, "order_user");
            final int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(print, "order_user_tv");
            final int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(print, "comment");
            final int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(print, "sid");
            final int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(print, "sync_time");
            final int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(print, "id_profile");
            // getCount sizes the list up front. With no matching rows the method returns an empty
            // list, not null.
            final ArrayList list = new ArrayList<>(print.getCount());
            while (print.moveToNext()) {
                final app.defaults.Millis millis;
                // A Millis is built only for a non-NULL id_profile, matching the insert side, so
                // an item saved with null extras reads back with null extras.
                if (!print.isNull(columnIndexOrThrow8)) {
                    millis = new Millis();
                    millis.millis = print.getLong(columnIndexOrThrow8);
                } else {
                    millis = null;
                }
                final app.model.StreamItem streamItem = new app.model.StreamItem();
                if (print.isNull(columnIndexOrThrow)) {
                    streamItem.name2 = null;
                } else {
                    streamItem.name2 = print.getString(columnIndexOrThrow);
                }
                streamItem.timestamp2 = print.getLong(columnIndexOrThrow2);
                streamItem.number = print.getInt(columnIndexOrThrow3);
                streamItem.flags = print.getInt(columnIndexOrThrow4);
                // The comment column is read back into position, mirroring how the adapters write
                // it.
                streamItem.position = print.getLong(columnIndexOrThrow5);
                streamItem.setSid(print.getLong(columnIndexOrThrow6));
                streamItem.syncTime = print.getLong(columnIndexOrThrow7);
                streamItem.extras = millis;
                list.add(streamItem);
            }
            return list;
        } finally {
            // Both clean-up steps run even if the mapping throws. release hands the
            // RoomSQLiteQuery back to Room's pool, so it must not be used afterwards.
            print.close();
            acquire.release();
        }
    }

    @Override // app.epg.dao.ListItemRepository
    public List<StreamItem> loadPlaylists() {
        // No filter and no ORDER BY: rows with sync_time -1 are included, and row order is
        // whatever SQLite returns.
        final androidx.room.RoomSQLiteQuery acquire = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM dashboard", 0);
        this.database.assertNotSuspendingTransaction();
        final android.database.Cursor print = DBUtil.query(this.database, acquire, false, null);
        try {
            final int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(print, "type_record");
            final int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(print, "data_id");
            final int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(print, "order_user");
            final int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(print, "order_user_tv");
            final int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(print, "comment");
            final int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(print, "sid");
            final int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(print, "sync_time");
            final int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(print, "id_profile");
            final ArrayList list = new ArrayList<>(print.getCount());
            while (print.moveToNext()) {
                final app.defaults.Millis millis;
                if (!print.isNull(columnIndexOrThrow8)) {
                    millis = new Millis();
                    millis.millis = print.getLong(columnIndexOrThrow8);
                } else {
                    millis = null;
                }
                final app.model.StreamItem streamItem = new app.model.StreamItem();
                if (print.isNull(columnIndexOrThrow)) {
                    streamItem.name2 = null;
                } else {
                    streamItem.name2 = print.getString(columnIndexOrThrow);
                }
                streamItem.timestamp2 = print.getLong(columnIndexOrThrow2);
                streamItem.number = print.getInt(columnIndexOrThrow3);
                streamItem.flags = print.getInt(columnIndexOrThrow4);
                streamItem.position = print.getLong(columnIndexOrThrow5);
                streamItem.setSid(print.getLong(columnIndexOrThrow6));
                streamItem.syncTime = print.getLong(columnIndexOrThrow7);
                streamItem.extras = millis;
                list.add(streamItem);
            }
            return list;
        } finally {
            print.close();
            acquire.release();
        }
    }

    @Override // app.epg.dao.ListItemRepository
    public List<StreamItem> loadByType(String typeRecord) {
        final androidx.room.RoomSQLiteQuery acquire = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM dashboard WHERE type_record=?", 1);
        // A null type binds NULL. In SQL, type_record = NULL is never true, so the result is then
        // empty, not the rows whose type is NULL.
        if (typeRecord == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, typeRecord);
        }
        this.database.assertNotSuspendingTransaction();
        final android.database.Cursor print = DBUtil.query(this.database, acquire, false, null);
        try {
            final int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(print, "type_record");
            final int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(print, "data_id");
            final int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(print, "order_user");
            final int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(print, "order_user_tv");
            final int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(print, "comment");
            final int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(print, "sid");
            final int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(print, "sync_time");
            final int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(print, "id_profile");
            final ArrayList list = new ArrayList<>(print.getCount());
            while (print.moveToNext()) {
                final app.defaults.Millis millis;
                if (!print.isNull(columnIndexOrThrow8)) {
                    millis = new Millis();
                    millis.millis = print.getLong(columnIndexOrThrow8);
                } else {
                    millis = null;
                }
                final app.model.StreamItem streamItem = new app.model.StreamItem();
                if (print.isNull(columnIndexOrThrow)) {
                    streamItem.name2 = null;
                } else {
                    streamItem.name2 = print.getString(columnIndexOrThrow);
                }
                streamItem.timestamp2 = print.getLong(columnIndexOrThrow2);
                streamItem.number = print.getInt(columnIndexOrThrow3);
                streamItem.flags = print.getInt(columnIndexOrThrow4);
                streamItem.position = print.getLong(columnIndexOrThrow5);
                streamItem.setSid(print.getLong(columnIndexOrThrow6));
                streamItem.syncTime = print.getLong(columnIndexOrThrow7);
                streamItem.extras = millis;
                list.add(streamItem);
            }
            return list;
        } finally {
            print.close();
            acquire.release();
        }
    }

    @Override // app.epg.dao.ListItemRepository
    public long insertItem(final StreamItem streamItem) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Returns the rowid SQLite reports for the written row. Under OR REPLACE this is the
            // new row's id after any conflicting row has been removed.
            final long dataId = this.insertAdapter.insertAndReturnId(streamItem);
            this.database.setTransactionSuccessful();
            return dataId;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override // app.epg.dao.ListItemRepository
    public void registerMenuItems() {
        // The inherited work runs inside the same beginTransaction, setTransactionSuccessful, endTransaction bracket as the
        // single-row writes, but without the leading OooO0O0 call.
        this.database.beginTransaction();
        try {
            // Writes the inherited method makes through this database join this transaction, so an
            // exception from any of them leaves none committed.
            super.registerMenuItems();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override // app.epg.dao.ListItemRepository
    public void clearItems() {
        this.database.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction and released in the outer finally, so
        // it goes back to the shared statement even if the update or the commit throws.
        final SupportSQLiteStatement acquire2 = this.resetSyncStatement.acquire();
        try {
            this.database.beginTransaction();
            try {
                // Affects every row in the table; the returned count of changed rows is discarded.
                acquire2.executeUpdateDelete();
                this.database.setTransactionSuccessful();
            } finally {
                this.database.endTransaction();
            }
        } finally {
            this.resetSyncStatement.release(acquire2);
        }
    }

    @Override // app.epg.dao.ListItemRepository
    public void reorderItems(final ArrayList list) {
        this.database.beginTransaction();
        try {
            // The inherited reorder runs with the transaction open. An exception from it skips
            // setTransactionSuccessful and rolls back everything it wrote through this database.
            super.reorderItems(list);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override // app.epg.dao.ListItemRepository
    public void mergeEpgOrder(final List list, final DashboardSection dashboardSection) {
        this.database.beginTransaction();
        try {
            // Same bracket as reorderItems: the merge's writes through this database are committed
            // together only if the inherited call returns normally.
            super.mergeEpgOrder(list, dashboardSection);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override // app.epg.dao.ListItemRepository
    public void deleteItem(final StreamItem streamItem) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Matches by sid only, as the delete adapter binds. A missing row is a silent no-op
            // that still commits.
            this.deleteAdapter.handle(streamItem);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override // app.epg.dao.ListItemRepository
    public List<StreamItem> listItems() {
        // Same filter as loadAll, but ordered by order_user (filled from number) instead of
        // order_user_tv.
        final androidx.room.RoomSQLiteQuery acquire = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM dashboard WHERE sync_time>-1 ORDER BY order_user", 0);
        this.database.assertNotSuspendingTransaction();
        final android.database.Cursor print = DBUtil.query(this.database, acquire, false, null);
        try {
            final int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(print, "type_record");
            final int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(print, "data_id");
            final int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(print, "order_user");
            final int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(print, "order_user_tv");
            final int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(print, "comment");
            final int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(print, "sid");
            final int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(print, "sync_time");
            final int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(print, "id_profile");
            final ArrayList list = new ArrayList<>(print.getCount());
            while (print.moveToNext()) {
                final app.defaults.Millis millis;
                if (!print.isNull(columnIndexOrThrow8)) {
                    millis = new Millis();
                    millis.millis = print.getLong(columnIndexOrThrow8);
                } else {
                    millis = null;
                }
                final app.model.StreamItem streamItem = new app.model.StreamItem();
                if (print.isNull(columnIndexOrThrow)) {
                    streamItem.name2 = null;
                } else {
                    streamItem.name2 = print.getString(columnIndexOrThrow);
                }
                streamItem.timestamp2 = print.getLong(columnIndexOrThrow2);
                streamItem.number = print.getInt(columnIndexOrThrow3);
                streamItem.flags = print.getInt(columnIndexOrThrow4);
                // As in the other readers, the comment column fills position.
                streamItem.position = print.getLong(columnIndexOrThrow5);
                streamItem.setSid(print.getLong(columnIndexOrThrow6));
                streamItem.syncTime = print.getLong(columnIndexOrThrow7);
                streamItem.extras = millis;
                list.add(streamItem);
            }
            return list;
        } finally {
            print.close();
            acquire.release();
        }
    }

}
