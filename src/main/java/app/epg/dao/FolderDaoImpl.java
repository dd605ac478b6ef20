/*
 * Stores and reads folder rows in the folders table through Room statements. The insert and update
 * adapters bind the same seven columns in the same order, and the update adds the sid again for
 * its WHERE clause. markDeleted is a soft delete that sets sync_time to -1. getBySid and
 * getChildren skip those rows, while getAll returns every row. Each write runs in its own
 * transaction, and each read closes its cursor and releases its query in a finally block.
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

import app.defaults.TextNote;
import app.defaults.Millis;

import app.model.FolderItem;

public final class FolderDaoImpl extends FolderDaoBase {
   /**
    * Writes whole FolderItem rows with INSERT OR REPLACE; used by insert.
    */
   public final EntityInsertionAdapter insertAdapter;
   /**
    * Rewrites a row matched by sid; used by update.
    */
   public final EntityDeletionOrUpdateAdapter updateAdapter;
   public final RoomDatabase database;
   /**
    * Reusable statement for the soft delete; it must be released after each use.
    */
   public final SharedSQLiteStatement markDeletedStatement;

   public FolderDaoImpl(RoomDatabase database) {
      super();
      this.database = database;
      this.insertAdapter = new EntityInsertionAdapter(database) {
         @Override
         public String createQuery() {
            // Placeholder order here must match the bind indexes 1 to 7 in bindFolder.
            return "INSERT OR REPLACE INTO `folders` (`type_record`,`name`,`parent_sid`,`sid`,`sync_time`,`id_profile`,`options`) VALUES (?,?,?,?,?,?,?)";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, Object entity) {
            this.bindFolder(statement, (FolderItem) entity);
         }

         public void bindFolder(final SupportSQLiteStatement statement, final FolderItem entity) {
            // Null strings are bound as SQL NULL, because bindString cannot take null.
            if (entity.kind == null) {
               statement.bindNull(1);
            } else {
               statement.bindString(1, entity.kind);
            }
            if (entity.folderName == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, entity.folderName);
            }
            // itemId goes into parent_sid and getId() into sid.
            statement.bindLong(3, entity.itemId);
            statement.bindLong(4, entity.getId());
            statement.bindLong(5, entity.syncTime);
            // A missing extras object stores NULL in id_profile; otherwise its millis value is
            // stored.
            final Millis timestamp = entity.extras;
            if (timestamp != null) {
               statement.bindLong(6, timestamp.millis);
            } else {
               statement.bindNull(6);
            }
            // options is NULL when either metadata or its text is null.
            final TextNote jsonObject = entity.metadata;
            if (jsonObject != null) {
               if (jsonObject.text == null) {
                  statement.bindNull(7);
               } else {
                  statement.bindString(7, jsonObject.text);
               }
            } else {
               statement.bindNull(7);
            }
         }
      };
      this.updateAdapter = new EntityDeletionOrUpdateAdapter(database) {
         @Override
         public String createQuery() {
            // The sid appears both in SET and in WHERE. Both are bound from getId(), so the key
            // column keeps its value.
            return "UPDATE OR ABORT `folders` SET `type_record` = ?,`name` = ?,`parent_sid` = ?,`sid` = ?,`sync_time` = ?,`id_profile` = ?,`options` = ? WHERE `sid` = ?";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, Object entity) {
            this.bindFolder(statement, (FolderItem) entity);
         }

         public void bindFolder(final SupportSQLiteStatement statement, final FolderItem entity) {
            if (entity.kind == null) {
               statement.bindNull(1);
            } else {
               statement.bindString(1, entity.kind);
            }
            if (entity.folderName == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, entity.folderName);
            }
            statement.bindLong(3, entity.itemId);
            statement.bindLong(4, entity.getId());
            statement.bindLong(5, entity.syncTime);
            final Millis timestamp = entity.extras;
            if (timestamp != null) {
               statement.bindLong(6, timestamp.millis);
            } else {
               statement.bindNull(6);
            }
            final TextNote jsonObject = entity.metadata;
            if (jsonObject != null) {
               if (jsonObject.text == null) {
                  statement.bindNull(7);
               } else {
                  statement.bindString(7, jsonObject.text);
               }
            } else {
               statement.bindNull(7);
            }
            // Parameter 8 is the WHERE sid, bound from the same getId() as parameter 4.
            statement.bindLong(8, entity.getId());
         }
      };
      this.markDeletedStatement = new SharedSQLiteStatement(database) {
         @Override
         public String createQuery() {
            // Marks the row as deleted instead of removing it; reads that filter on sync_time>-1
            // then skip it.
            return "UPDATE folders SET sync_time = -1 WHERE sid = ?";
         }
      };
   }

   public static List emptyList() {
      // The returned list is shared and immutable, so adding to it throws.
      return Collections.emptyList();
   }

   @Override
   public List getAll() {
      // There is no filter on sync_time here, so rows soft-deleted by markDeleted are included.
      final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM folders", 0);
      this.database.assertNotSuspendingTransaction();
      final Cursor query = DbUtil.query(this.database, acquire, false, null);
      ArrayList emptyList;
      try {
         // Column positions are looked up by name once, then reused for every row.
         final int columnIndex = CursorUtil.getColumnIndex(query, "type_record");
         final int columnIndex2 = CursorUtil.getColumnIndex(query, "name");
         final int columnIndex3 = CursorUtil.getColumnIndex(query, "parent_sid");
         final int columnIndex4 = CursorUtil.getColumnIndex(query, "sid");
         final int columnIndex5 = CursorUtil.getColumnIndex(query, "sync_time");
         final int columnIndex6 = CursorUtil.getColumnIndex(query, "id_profile");
         final int columnIndex7 = CursorUtil.getColumnIndex(query, "options");
         // Capacity is sized to the row count, so the list does not grow while filling.
         final ArrayList list = new ArrayList(query.getCount());
         while (true) {
            // emptyList is set before each moveToNext, so it holds the filled list when the loop
            // breaks. A query with no rows gives an empty list.
            emptyList = list;
            if (!query.moveToNext()) {
               break;
            }
            Millis timestamp;
            // A NULL id_profile leaves extras null, which the adapters write back as NULL.
            if (!query.isNull(columnIndex6)) {
               timestamp = new Millis();
               timestamp.millis = query.getLong(columnIndex6);
            } else {
               timestamp = null;
            }
            TextNote jsonObject = null;
            // A non-null options value is wrapped in a TextNote; NULL leaves metadata null.
            if (!query.isNull(columnIndex7)) {
               jsonObject = new TextNote();
               if (query.isNull(columnIndex7)) {
                  jsonObject.text = null;
               } else {
                  jsonObject.text = query.getString(columnIndex7);
               }
            }
            final FolderItem syncTime = new FolderItem();
            if (query.isNull(columnIndex)) {
               syncTime.kind = null;
            } else {
               syncTime.kind = query.getString(columnIndex);
            }
            if (query.isNull(columnIndex2)) {
               syncTime.folderName = null;
            } else {
               syncTime.folderName = query.getString(columnIndex2);
            }
            // parent_sid goes into itemId, and the sid is passed through setTimestamp. This
            // mirrors how the adapters bind them.
            syncTime.itemId = query.getLong(columnIndex3);
            syncTime.setTimestamp(query.getLong(columnIndex4));
            syncTime.syncTime = query.getLong(columnIndex5);
            syncTime.extras = timestamp;
            syncTime.metadata = jsonObject;
            list.add(syncTime);
         }
      } finally {
         // Closing the cursor and releasing the query run even when reading a row throws.
         query.close();
         acquire.release();
      }
      return (List)emptyList;
   }

   @Override
   public long insert(final FolderItem entity) {
      this.database.assertNotSuspendingTransaction();
      // If insertAndReturnId throws, setTransactionSuccessful is skipped and endTransaction rolls
      // the insert back.
      this.database.beginTransaction();
      final long insertAndReturnId;
      try {
         // Returns the new row id. With INSERT OR REPLACE, a row that conflicts on a constraint is
         // replaced instead of aborting.
         insertAndReturnId = this.insertAdapter.insertAndReturnId(entity);
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
      }
      return insertAndReturnId;
   }

   @Override
   public void update(final FolderItem entity) {
      this.database.assertNotSuspendingTransaction();
      this.database.beginTransaction();
      try {
         // handle binds the entity and runs the UPDATE; a sid with no row changes nothing and does
         // not throw.
         this.updateAdapter.handle(entity);
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
      }
   }

   @Override
   public void markDeleted(final long n) {
      this.database.assertNotSuspendingTransaction();
      final SupportSQLiteStatement acquire = this.markDeletedStatement.acquire();
      // The sid is bound before the transaction starts. The outer finally returns the statement to
      // the shared pool even if the update fails.
      acquire.bindLong(1, n);
      try {
         this.database.beginTransaction();
         try {
            acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
         } finally {
            this.database.endTransaction();
         }
      } finally {
         this.markDeletedStatement.release(acquire);
      }
   }

   @Override
   public FolderItem getBySid(final long n) {
      // Soft-deleted rows (sync_time -1) are excluded, so a deleted folder reads as null.
      final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM folders WHERE sync_time>-1 AND sid = ?", 1);
      acquire.bindLong(1, n);
      this.database.assertNotSuspendingTransaction();
      final Cursor query = DbUtil.query(this.database, acquire, false, null);
      try {
         final int columnIndex = CursorUtil.getColumnIndex(query, "type_record");
         final int columnIndex2 = CursorUtil.getColumnIndex(query, "name");
         final int columnIndex3 = CursorUtil.getColumnIndex(query, "parent_sid");
         final int columnIndex4 = CursorUtil.getColumnIndex(query, "sid");
         final int columnIndex5 = CursorUtil.getColumnIndex(query, "sync_time");
         final int columnIndex6 = CursorUtil.getColumnIndex(query, "id_profile");
         final int columnIndex7 = CursorUtil.getColumnIndex(query, "options");
         FolderItem syncTime = null;
         // Only the first matching row is read. With no match, null is returned, which ends the
         // ancestor walk in getAncestors.
         if (query.moveToFirst()) {
            Millis timestamp;
            if (!query.isNull(columnIndex6)) {
               timestamp = new Millis();
               timestamp.millis = query.getLong(columnIndex6);
            } else {
               timestamp = null;
            }
            TextNote jsonObject = null;
            if (!query.isNull(columnIndex7)) {
               jsonObject = new TextNote();
               if (query.isNull(columnIndex7)) {
                  jsonObject.text = null;
               } else {
                  jsonObject.text = query.getString(columnIndex7);
               }
            }
            syncTime = new FolderItem();
            if (query.isNull(columnIndex)) {
               syncTime.kind = null;
            } else {
               syncTime.kind = query.getString(columnIndex);
            }
            if (query.isNull(columnIndex2)) {
               syncTime.folderName = null;
            } else {
               syncTime.folderName = query.getString(columnIndex2);
            }
            syncTime.itemId = query.getLong(columnIndex3);
            syncTime.setTimestamp(query.getLong(columnIndex4));
            syncTime.syncTime = query.getLong(columnIndex5);
            syncTime.extras = timestamp;
            syncTime.metadata = jsonObject;
         }
         return syncTime;
      } finally {
         query.close();
         acquire.release();
      }
   }

   @Override
   public List getChildren(final long n) {
      // Returns live children of one parent, sorted by name. Passing 0 lists folders whose
      // parent_sid is 0.
      final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM folders WHERE sync_time>-1 AND parent_sid = ? ORDER BY name", 1);
      acquire.bindLong(1, n);
      this.database.assertNotSuspendingTransaction();
      final Cursor query = DbUtil.query(this.database, acquire, false, null);
      ArrayList emptyList;
      try {
         final int columnIndex = CursorUtil.getColumnIndex(query, "type_record");
         final int columnIndex2 = CursorUtil.getColumnIndex(query, "name");
         final int columnIndex3 = CursorUtil.getColumnIndex(query, "parent_sid");
         final int columnIndex4 = CursorUtil.getColumnIndex(query, "sid");
         final int columnIndex5 = CursorUtil.getColumnIndex(query, "sync_time");
         final int columnIndex6 = CursorUtil.getColumnIndex(query, "id_profile");
         final int columnIndex7 = CursorUtil.getColumnIndex(query, "options");
         final ArrayList list = new ArrayList(query.getCount());
         while (true) {
            emptyList = list;
            if (!query.moveToNext()) {
               break;
            }
            Millis timestamp;
            if (!query.isNull(columnIndex6)) {
               timestamp = new Millis();
               timestamp.millis = query.getLong(columnIndex6);
            } else {
               timestamp = null;
            }
            TextNote jsonObject = null;
            if (!query.isNull(columnIndex7)) {
               jsonObject = new TextNote();
               if (query.isNull(columnIndex7)) {
                  jsonObject.text = null;
               } else {
                  jsonObject.text = query.getString(columnIndex7);
               }
            }
            final FolderItem syncTime = new FolderItem();
            if (query.isNull(columnIndex)) {
               syncTime.kind = null;
            } else {
               syncTime.kind = query.getString(columnIndex);
            }
            if (query.isNull(columnIndex2)) {
               syncTime.folderName = null;
            } else {
               syncTime.folderName = query.getString(columnIndex2);
            }
            syncTime.itemId = query.getLong(columnIndex3);
            syncTime.setTimestamp(query.getLong(columnIndex4));
            syncTime.syncTime = query.getLong(columnIndex5);
            syncTime.extras = timestamp;
            syncTime.metadata = jsonObject;
            list.add(syncTime);
         }
      } finally {
         query.close();
         acquire.release();
      }
      return (List)emptyList;
   }
}
