/*
 * Maps wizard records and their child rows to and from four SQLite tables through Room. `wizards`
 * holds the parent rows as Channel objects, while `wizard_playlists`, `wizard_epgs` and
 * `wizard_links` hold child rows keyed by `sid_wizard`, read and written as Schedule, Favorite and
 * Link objects. The constructor builds one insertion adapter per table, one update adapter for
 * `wizards` and five reusable delete or mark statements, and each write method runs inside a
 * transaction it opens itself. Read methods borrow a pooled query, walk a cursor column by column
 * and rebuild nested objects (StreamSource, ChannelKey, TagSet, Millis, CatchupSettings) only when
 * their backing columns are not all NULL. Removing a parent only marks it with `sync_time` -1,
 * which the list query filters out, and children are removed per table by wizard id.
 */
package app.epg.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import dbutil.CursorColumns;
import dbutil.DbUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.RoomDatabase;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import app.catchup.CatchupSettings;

import app.defaults.ChannelKey;
import app.defaults.Millis;
import app.defaults.StreamSource;
import app.defaults.TagSet;

import app.model.Channel;
import app.model.Favorite;
import app.model.Link;
import app.model.Schedule;

/**
 * Room-backed implementation of PlaylistDao2. Its only state is the database handle plus the
 * adapters and statements built once in the constructor, which hold SQL text and binding logic and
 * no per-call data. Three inherited operations are overridden only to wrap the superclass body in
 * a transaction.
 */
public final class WizardDaoImpl extends PlaylistDao2 {
   /**
    * Database that every adapter, shared statement and query in this class runs against, and the
    * owner of every beginTransaction and endTransaction pair.
    */
   public final RoomDatabase __db;
   /**
    * Writes Channel objects into `wizards`, fourteen columns in the order of its SQL, replacing
    * rows that conflict.
    */
   public final EntityInsertionAdapter __insertAdapterOfPlaylist;
   /**
    * Writes Schedule objects, not Channel objects, into `wizard_playlists`, including the four
    * catch-up columns; insertChannels is its caller.
    */
   public final EntityInsertionAdapter __insertAdapterOfPlaylist_1;
   /**
    * Writes Favorite objects into `wizard_epgs`; insertFolders is its caller.
    */
   public final EntityInsertionAdapter __insertAdapterOfEpg;
   /**
    * Writes Link objects into `wizard_links`; insertEpgs is its caller.
    */
   public final EntityInsertionAdapter __insertAdapterOfLink;
   /**
    * Rewrites every column of one existing `wizards` row, matched by `sid`; updatePlaylist is its
    * caller.
    */
   public final EntityDeletionOrUpdateAdapter __updateAdapterOfPlaylist;
   /**
    * Deletes every row of `wizards` with no condition and takes no bind arguments.
    */
   public final SharedSQLiteStatement __preparedStmtOfDeleteAllPlaylists;
   /**
    * Deletes the `wizard_playlists` rows of one wizard id; acquired by deleteChannels.
    */
   public final SharedSQLiteStatement __preparedStmtOfDeletePlaylists;
   /**
    * Deletes the `wizard_epgs` rows of one wizard id; acquired by deleteFolders.
    */
   public final SharedSQLiteStatement __preparedStmtOfDeleteEpgs;
   /**
    * Deletes the `wizard_links` rows of one wizard id; acquired by deleteEpgsByPlaylist.
    */
   public final SharedSQLiteStatement __preparedStmtOfDeleteLinks;
   /**
    * Marks one `wizards` row as removed by setting `sync_time` to -1 instead of deleting it;
    * acquired by deletePlaylistById.
    */
   public final SharedSQLiteStatement __preparedStmtOfMarkDeletePlaylist;

   /**
    * Builds every adapter and shared statement against the given database. Each supplies its SQL
    * through createQuery, and each adapter binds entity fields to the numbered placeholders in
    * exactly the order of its column list, so changing a column list means renumbering every bind
    * call that follows it.
    */
   public WizardDaoImpl(RoomDatabase __db) {
      this.__db = __db;
      this.__insertAdapterOfPlaylist = new EntityInsertionAdapter(__db) {
         @Override
         public String createQuery() {
            // INSERT OR REPLACE makes a row that collides with an existing row on a primary or
            // unique key replace that row instead of failing, so saving a Channel whose key
            // already exists overwrites the stored one.
            return "INSERT OR REPLACE INTO `wizards` (`name`,`version`,`comments`,`needupdate`,`sid`,`sync_time`,`url`,`user_agent`,`referrer`,`server_lastmodifed`,`server_contentlength`,`client_lastrefresh`,`tags`,`id_profile`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, Object entity) {
            // The adapter is untyped, so this cast throws ClassCastException if anything other
            // than a Channel reaches it.
            bindChannel(statement, (Channel) entity);
         }

         // Binds placeholders 1 to 14 in column order: title, url and description to `name`,
         // `version` and `comments`, then `needupdate`, `sid`, `sync_time`, the three StreamSource
         // columns, the three ChannelKey columns, `tags` and `id_profile`.
         public void bindChannel(SupportSQLiteStatement statement, Channel entity) {
            // Each nullable string goes through bindNull rather than bindString, because the
            // Android statement binder rejects a null string argument.
            if (entity.title == null) {
               statement.bindNull(1);
            } else {
               statement.bindString(1, entity.title);
            }

            if (entity.url == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, entity.url);
            }

            if (entity.description == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, entity.description);
            }

            // Stores the flag as 1 or 0; the readers turn any non-zero value back into true.
            statement.bindLong(4, entity.subscribed ? 1L : 0L);
            // `sid` takes getId(), the same value the update statement later matches in its WHERE
            // clause.
            statement.bindLong(5, entity.getId());
            statement.bindLong(6, entity.syncTime);
            // A null StreamSource writes NULL into all three of its columns. Readers rebuild a
            // StreamSource only when at least one of those columns is non-NULL, so a StreamSource
            // whose three fields are all null is stored the same way and reads back as null.
            if (entity.status != null) {
               if (entity.status.url == null) {
                  statement.bindNull(7);
               } else {
                  statement.bindString(7, entity.status.url);
               }

               if (entity.status.userAgent == null) {
                  statement.bindNull(8);
               } else {
                  statement.bindString(8, entity.status.userAgent);
               }

               if (entity.status.referer == null) {
                  statement.bindNull(9);
               } else {
                  statement.bindString(9, entity.status.referer);
               }
            } else {
               statement.bindNull(7);
               statement.bindNull(8);
               statement.bindNull(9);
            }

            // ChannelKey fields are primitive longs, bound unconditionally whenever the object
            // exists. A missing ChannelKey leaves all three columns NULL, the only case the
            // readers turn back into a null session.
            if (entity.session != null) {
               statement.bindLong(10, entity.session.sourceId);
               statement.bindLong(11, entity.session.channelId);
               statement.bindLong(12, entity.session.groupId);
            } else {
               statement.bindNull(10);
               statement.bindNull(11);
               statement.bindNull(12);
            }

            // A null TagSet and a TagSet holding a null value both store NULL in `tags`, and both
            // read back as a null meta.
            if (entity.meta != null) {
               if (entity.meta.value == null) {
                  statement.bindNull(13);
               } else {
                  statement.bindString(13, entity.meta.value);
               }
            } else {
               statement.bindNull(13);
            }

            // `id_profile` holds Millis.millis, or NULL when extra is absent; readers create a
            // Millis only for a non-NULL column.
            if (entity.extra != null) {
               statement.bindLong(14, entity.extra.millis);
            } else {
               statement.bindNull(14);
            }

         }
      };
      this.__insertAdapterOfPlaylist_1 = new EntityInsertionAdapter(__db) {
         @Override
         public String createQuery() {
            // Fourteen columns: the ten shared with `wizard_epgs` plus `catchup_state`,
            // `mode_catchup`, `catchup_days` and `catchup_template`, filled from CatchupSettings.
            return "INSERT OR REPLACE INTO `wizard_playlists` (`id`,`sid_wizard`,`name`,`comments`,`date_added`,`refresh_hours`,`url`,`user_agent`,`referrer`,`tags`,`catchup_state`,`mode_catchup`,`catchup_days`,`catchup_template`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, Object entity) {
            // Cast to Schedule; any other type passed to insertChannels throws ClassCastException
            // here.
            bindSchedule(statement, (Schedule) entity);
         }

         // Binding order: lastPlayed to `id`, timestamp to `sid_wizard`, title, path and key to
         // `name`, `comments` and `date_added`, hoursOffset to `refresh_hours`, then StreamSource,
         // TagSet and CatchupSettings. findEpgs reads the columns back into the same fields.
         public void bindSchedule(SupportSQLiteStatement statement, Schedule entity) {
            // `id` and `sid_wizard` come from boxed Long fields, so a null lastPlayed or timestamp
            // stores NULL rather than 0.
            if (entity.lastPlayed == null) {
               statement.bindNull(1);
            } else {
               statement.bindLong(1, entity.lastPlayed);
            }

            if (entity.timestamp == null) {
               statement.bindNull(2);
            } else {
               statement.bindLong(2, entity.timestamp);
            }

            if (entity.title == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, entity.title);
            }

            if (entity.path == null) {
               statement.bindNull(4);
            } else {
               statement.bindString(4, entity.path);
            }

            if (entity.key == null) {
               statement.bindNull(5);
            } else {
               statement.bindString(5, entity.key);
            }

            // hoursOffset is a primitive int widened to long and always bound, so `refresh_hours`
            // never receives NULL from this path.
            statement.bindLong(6, (long)entity.hoursOffset);
            if (entity.status != null) {
               if (entity.status.url == null) {
                  statement.bindNull(7);
               } else {
                  statement.bindString(7, entity.status.url);
               }

               if (entity.status.userAgent == null) {
                  statement.bindNull(8);
               } else {
                  statement.bindString(8, entity.status.userAgent);
               }

               if (entity.status.referer == null) {
                  statement.bindNull(9);
               } else {
                  statement.bindString(9, entity.status.referer);
               }
            } else {
               statement.bindNull(7);
               statement.bindNull(8);
               statement.bindNull(9);
            }

            if (entity.source != null) {
               if (entity.source.value == null) {
                  statement.bindNull(10);
               } else {
                  statement.bindString(10, entity.source.value);
               }
            } else {
               statement.bindNull(10);
            }

            // With CatchupSettings present, modeFlag and days are always bound as numbers and only
            // the two strings may be NULL. Without it all four columns are NULL, which is exactly
            // the case findEpgs turns back into a null tags.
            if (entity.tags != null) {
               statement.bindLong(11, (long)entity.tags.modeFlag);
               if (entity.tags.modeName == null) {
                  statement.bindNull(12);
               } else {
                  statement.bindString(12, entity.tags.modeName);
               }

               statement.bindLong(13, (long)entity.tags.days);
               if (entity.tags.customUrl == null) {
                  statement.bindNull(14);
               } else {
                  statement.bindString(14, entity.tags.customUrl);
               }
            } else {
               statement.bindNull(11);
               statement.bindNull(12);
               statement.bindNull(13);
               statement.bindNull(14);
            }

         }
      };
      this.__insertAdapterOfEpg = new EntityInsertionAdapter(__db) {
         @Override
         public String createQuery() {
            // Same first ten columns as `wizard_playlists`, without the four catch-up columns.
            return "INSERT OR REPLACE INTO `wizard_epgs` (`id`,`sid_wizard`,`name`,`comments`,`date_added`,`refresh_hours`,`url`,`user_agent`,`referrer`,`tags`) VALUES (?,?,?,?,?,?,?,?,?,?)";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, Object entity) {
            // Cast to Favorite; any other type passed to insertFolders throws ClassCastException
            // here.
            bindFavorite(statement, (Favorite) entity);
         }

         // Same shape as the Schedule binder, with name in place of title, position in place of
         // hoursOffset and no catch-up block; findChannels reads the columns back into these
         // fields.
         public void bindFavorite(SupportSQLiteStatement statement, Favorite entity) {
            if (entity.lastPlayed == null) {
               statement.bindNull(1);
            } else {
               statement.bindLong(1, entity.lastPlayed);
            }

            if (entity.timestamp == null) {
               statement.bindNull(2);
            } else {
               statement.bindLong(2, entity.timestamp);
            }

            if (entity.name == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, entity.name);
            }

            if (entity.path == null) {
               statement.bindNull(4);
            } else {
               statement.bindString(4, entity.path);
            }

            if (entity.key == null) {
               statement.bindNull(5);
            } else {
               statement.bindString(5, entity.key);
            }

            // position is a primitive int and always bound, so `refresh_hours` never receives NULL
            // here.
            statement.bindLong(6, (long)entity.position);
            if (entity.status != null) {
               if (entity.status.url == null) {
                  statement.bindNull(7);
               } else {
                  statement.bindString(7, entity.status.url);
               }

               if (entity.status.userAgent == null) {
                  statement.bindNull(8);
               } else {
                  statement.bindString(8, entity.status.userAgent);
               }

               if (entity.status.referer == null) {
                  statement.bindNull(9);
               } else {
                  statement.bindString(9, entity.status.referer);
               }
            } else {
               statement.bindNull(7);
               statement.bindNull(8);
               statement.bindNull(9);
            }

            // The TagSet value fills `tags`; a null TagSet or null value stores NULL and reads
            // back as a null source.
            if (entity.source != null) {
               if (entity.source.value == null) {
                  statement.bindNull(10);
               } else {
                  statement.bindString(10, entity.source.value);
               }
            } else {
               statement.bindNull(10);
            }

         }
      };
      this.__insertAdapterOfLink = new EntityInsertionAdapter(__db) {
         @Override
         public String createQuery() {
            // Twelve columns: eight filled from plain Link fields, then placeholders 9 to 11 for
            // StreamSource and 12 for the TagSet value.
            return "INSERT OR REPLACE INTO `wizard_links` (`id`,`sid_wizard`,`type_item`,`name`,`comments`,`description`,`url_ref`,`date_added`,`url`,`user_agent`,`referrer`,`tags`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, Object entity) {
            // Cast to Link; any other type passed to insertEpgs throws ClassCastException here.
            bindLink(statement, (Link) entity);
         }

         // The field-to-column pairs differ from the other child tables: groupName to `type_item`,
         // address to `name`, referrer to `comments`, detail to `description`, name to `url_ref`
         // and label to `date_added`. findDashboard reads back with the same pairs, so changing
         // one side means changing both.
         public void bindLink(SupportSQLiteStatement statement, Link entity) {
            if (entity.lastPlayed == null) {
               statement.bindNull(1);
            } else {
               statement.bindLong(1, entity.lastPlayed);
            }

            if (entity.timestamp == null) {
               statement.bindNull(2);
            } else {
               statement.bindLong(2, entity.timestamp);
            }

            if (entity.groupName == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, entity.groupName);
            }

            if (entity.address == null) {
               statement.bindNull(4);
            } else {
               statement.bindString(4, entity.address);
            }

            if (entity.referrer == null) {
               statement.bindNull(5);
            } else {
               statement.bindString(5, entity.referrer);
            }

            if (entity.detail == null) {
               statement.bindNull(6);
            } else {
               statement.bindString(6, entity.detail);
            }

            if (entity.name == null) {
               statement.bindNull(7);
            } else {
               statement.bindString(7, entity.name);
            }

            if (entity.label == null) {
               statement.bindNull(8);
            } else {
               statement.bindString(8, entity.label);
            }

            // StreamSource occupies placeholders 9 to 11 here, not 7 to 9 as in the other tables,
            // because `wizard_links` has two more string columns before `url`.
            if (entity.status != null) {
               if (entity.status.url == null) {
                  statement.bindNull(9);
               } else {
                  statement.bindString(9, entity.status.url);
               }

               if (entity.status.userAgent == null) {
                  statement.bindNull(10);
               } else {
                  statement.bindString(10, entity.status.userAgent);
               }

               if (entity.status.referer == null) {
                  statement.bindNull(11);
               } else {
                  statement.bindString(11, entity.status.referer);
               }
            } else {
               statement.bindNull(9);
               statement.bindNull(10);
               statement.bindNull(11);
            }

            if (entity.source != null) {
               if (entity.source.value == null) {
                  statement.bindNull(12);
               } else {
                  statement.bindString(12, entity.source.value);
               }
            } else {
               statement.bindNull(12);
            }

         }
      };
      this.__updateAdapterOfPlaylist = new EntityDeletionOrUpdateAdapter(__db) {
         @Override
         public String createQuery() {
            // UPDATE OR ABORT stops the statement on a constraint violation and undoes its partial
            // change; the exception then leaves updatePlaylist before setTransactionSuccessful, so
            // the whole transaction rolls back. A Channel whose id matches no `sid` updates zero
            // rows without any error.
            return "UPDATE OR ABORT `wizards` SET `name` = ?,`version` = ?,`comments` = ?,`needupdate` = ?,`sid` = ?,`sync_time` = ?,`url` = ?,`user_agent` = ?,`referrer` = ?,`server_lastmodifed` = ?,`server_contentlength` = ?,`client_lastrefresh` = ?,`tags` = ?,`id_profile` = ? WHERE `sid` = ?";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, Object entity) {
            // Cast to Channel; any other type passed to updatePlaylist throws ClassCastException
            // here.
            bindChannelUpdate(statement, (Channel) entity);
         }

         // Binds the same fourteen SET values, in the same order, as the Channel insert binder,
         // then one more value for the WHERE clause.
         public void bindChannelUpdate(SupportSQLiteStatement statement, Channel entity) {
            if (entity.title == null) {
               statement.bindNull(1);
            } else {
               statement.bindString(1, entity.title);
            }

            if (entity.url == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, entity.url);
            }

            if (entity.description == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, entity.description);
            }

            statement.bindLong(4, entity.subscribed ? 1L : 0L);
            statement.bindLong(5, entity.getId());
            statement.bindLong(6, entity.syncTime);
            if (entity.status != null) {
               if (entity.status.url == null) {
                  statement.bindNull(7);
               } else {
                  statement.bindString(7, entity.status.url);
               }

               if (entity.status.userAgent == null) {
                  statement.bindNull(8);
               } else {
                  statement.bindString(8, entity.status.userAgent);
               }

               if (entity.status.referer == null) {
                  statement.bindNull(9);
               } else {
                  statement.bindString(9, entity.status.referer);
               }
            } else {
               statement.bindNull(7);
               statement.bindNull(8);
               statement.bindNull(9);
            }

            if (entity.session != null) {
               statement.bindLong(10, entity.session.sourceId);
               statement.bindLong(11, entity.session.channelId);
               statement.bindLong(12, entity.session.groupId);
            } else {
               statement.bindNull(10);
               statement.bindNull(11);
               statement.bindNull(12);
            }

            if (entity.meta != null) {
               if (entity.meta.value == null) {
                  statement.bindNull(13);
               } else {
                  statement.bindString(13, entity.meta.value);
               }
            } else {
               statement.bindNull(13);
            }

            if (entity.extra != null) {
               statement.bindLong(14, entity.extra.millis);
            } else {
               statement.bindNull(14);
            }

            // Placeholder 15 is the WHERE key. Since placeholder 5 also receives getId(), the
            // `sid` column is rewritten with the value it already holds and the row keeps its key.
            statement.bindLong(15, entity.getId());
         }
      };
      this.__preparedStmtOfDeleteAllPlaylists = new SharedSQLiteStatement(__db) {
         @Override
         public String createQuery() {
            // Takes no arguments and empties `wizards` completely, child tables untouched.
            return "DELETE FROM wizards";
         }
      };
      this.__preparedStmtOfDeletePlaylists = new SharedSQLiteStatement(__db) {
         @Override
         public String createQuery() {
            // Each child delete takes a single wizard id, bound by its caller right after acquire.
            return "DELETE FROM wizard_playlists WHERE sid_wizard=?";
         }
      };
      this.__preparedStmtOfDeleteEpgs = new SharedSQLiteStatement(__db) {
         @Override
         public String createQuery() {
            return "DELETE FROM wizard_epgs WHERE sid_wizard=?";
         }
      };
      this.__preparedStmtOfDeleteLinks = new SharedSQLiteStatement(__db) {
         @Override
         public String createQuery() {
            return "DELETE FROM wizard_links WHERE sid_wizard=?";
         }
      };
      this.__preparedStmtOfMarkDeletePlaylist = new SharedSQLiteStatement(__db) {
         @Override
         public String createQuery() {
            // -1 is the marker that findAllPlaylists excludes through `sync_time>-1`; findUnsynced
            // and findPlaylistById still return marked rows.
            return "UPDATE wizards SET sync_time = -1 WHERE sid = ?";
         }
      };
   }

   // Entry points that run the inherited implementation of the transactional overrides below.
   public static void callSuperSavePlaylist(WizardDaoImpl dao, Channel item) {
      // Calls the private bridge, which runs PlaylistDao2's savePlaylist body rather than this
      // class's override.
      dao.superSavePlaylist(item);
   }

   public static void callSuperSavePlaylistRefs(WizardDaoImpl dao, Channel item) {
      // Calls the private bridge, which runs PlaylistDao2's savePlaylistRefs body rather than this
      // class's override.
      dao.superSavePlaylistRefs(item);
   }

   public static void callSuperDeleteRelated(WizardDaoImpl dao, Channel item) {
      // Calls the private bridge, which runs PlaylistDao2's deleteRelated body rather than this
      // class's override.
      dao.superDeleteRelated(item);
   }

   /**
    * Returns the shared immutable empty list from Collections; adding to it throws
    * UnsupportedOperationException.
    */
   public static List emptyWizardList() {
      return Collections.emptyList();
   }

   /**
    * Inserts or replaces one Channel in `wizards` and returns the row id reported by the insert,
    * within a transaction of its own.
    */
   @Override
   public long insertPlaylist(final Channel item) {
      // Room's guard against running this blocking call inside a suspending transaction; it runs
      // before beginTransaction, so nothing is left open when it throws.
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      long _id;
      try {
         _id = this.__insertAdapterOfPlaylist.insertAndReturnId(item);
         // Reached only when the insert did not throw; endTransaction in the finally block then
         // commits, while without this mark it rolls back.
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

      return _id;
   }

   /**
    * Runs the superclass savePlaylistRefs inside one transaction, so whatever it writes through
    * this database commits or rolls back together. Unlike the adapter-based writers it skips
    * assertNotSuspendingTransaction.
    */
   @Override
   public void savePlaylistRefs(final Channel item) {
      this.__db.beginTransaction();

      try {
         // Goes through the static helper and the private bridge so the inherited body runs;
         // calling savePlaylistRefs here would re-enter this override and recurse without end.
         callSuperSavePlaylistRefs(this, item);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

   }

   /**
    * Despite its name, stores Schedule items in `wizard_playlists`. The whole list goes in under
    * one transaction, so one failing row rolls back every row before it; an empty list commits
    * without writing anything.
    */
   @Override
   public void insertChannels(final List items) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      try {
         this.__insertAdapterOfPlaylist_1.insert(items);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

   }

   /**
    * Stores Favorite items in `wizard_epgs` under one transaction, all or nothing.
    */
   @Override
   public void insertFolders(final List items) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      try {
         this.__insertAdapterOfEpg.insert(items);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

   }

   /**
    * Stores Link items in `wizard_links` under one transaction, all or nothing.
    */
   @Override
   public void insertEpgs(final List items) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      try {
         this.__insertAdapterOfLink.insert(items);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

   }

   /**
    * Rewrites one `wizards` row matched by the Channel's id; handle reports the number of rows
    * changed, which this method discards.
    */
   @Override
   public void updatePlaylist(final Channel item) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      try {
         this.__updateAdapterOfPlaylist.handle(item);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

   }

   /**
    * Removes every `wizard_playlists` row whose `sid_wizard` equals wizardId; zero matching rows
    * is not an error.
    */
   @Override
   public void deleteChannels(final long wizardId) {
      this.__db.assertNotSuspendingTransaction();
      // The shared statement is acquired and bound before the transaction opens. The outer finally
      // returns it to the pool even when the delete or the transaction fails, so later callers can
      // reuse it.
      SupportSQLiteStatement _stmt = this.__preparedStmtOfDeletePlaylists.acquire();
      _stmt.bindLong(1, wizardId);

      try {
         this.__db.beginTransaction();

         try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
         } finally {
            this.__db.endTransaction();
         }
      } finally {
         this.__preparedStmtOfDeletePlaylists.release(_stmt);
      }

   }

   /**
    * Removes every `wizard_epgs` row of the given wizard, with the same acquire, transaction and
    * release nesting as deleteChannels.
    */
   @Override
   public void deleteFolders(final long wizardId) {
      this.__db.assertNotSuspendingTransaction();
      SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteEpgs.acquire();
      _stmt.bindLong(1, wizardId);

      try {
         this.__db.beginTransaction();

         try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
         } finally {
            this.__db.endTransaction();
         }
      } finally {
         this.__preparedStmtOfDeleteEpgs.release(_stmt);
      }

   }

   /**
    * Removes every `wizard_links` row of the given wizard, with the same acquire, transaction and
    * release nesting as deleteChannels.
    */
   @Override
   public void deleteEpgsByPlaylist(final long wizardId) {
      this.__db.assertNotSuspendingTransaction();
      SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteLinks.acquire();
      _stmt.bindLong(1, wizardId);

      try {
         this.__db.beginTransaction();

         try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
         } finally {
            this.__db.endTransaction();
         }
      } finally {
         this.__preparedStmtOfDeleteLinks.release(_stmt);
      }

   }

   /**
    * Does not delete anything: it sets `sync_time` to -1 on the `wizards` row and leaves its child
    * rows in place. findAllPlaylists then hides the row, while findUnsynced and findPlaylistById
    * still return it.
    */
   @Override
   public void deletePlaylistById(final long wizardId) {
      this.__db.assertNotSuspendingTransaction();
      SupportSQLiteStatement _stmt = this.__preparedStmtOfMarkDeletePlaylist.acquire();
      _stmt.bindLong(1, wizardId);

      try {
         this.__db.beginTransaction();

         try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
         } finally {
            this.__db.endTransaction();
         }
      } finally {
         this.__preparedStmtOfMarkDeletePlaylist.release(_stmt);
      }

   }

   /**
    * Runs the superclass savePlaylist inside one transaction so its writes commit or roll back
    * together; it skips assertNotSuspendingTransaction, as savePlaylistRefs does.
    */
   @Override
   public void savePlaylist(final Channel item) {
      this.__db.beginTransaction();

      try {
         // Must go through the helper: a plain savePlaylist call here would dispatch back to this
         // override.
         callSuperSavePlaylist(this, item);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

   }

   /**
    * Runs the superclass deleteRelated inside one transaction, so a failure part way through
    * leaves none of its deletions applied.
    */
   @Override
   public void deleteRelated(final Channel item) {
      this.__db.beginTransaction();

      try {
         // Must go through the helper: a plain deleteRelated call here would dispatch back to this
         // override.
         callSuperDeleteRelated(this, item);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

   }

   /**
    * Returns the `wizards` row whose `sid` equals the argument as a Channel, or null when none
    * matches; if several match, only the first is read. Marked rows are not filtered out.
    */
   @Override
   public Channel findPlaylistById(final long sid) {
      String _sql = "SELECT * FROM wizards WHERE sid=?";
      // The second argument is the number of bind slots; release in the finally block hands the
      // query back to Room's pool.
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      _statement.bindLong(1, sid);
      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DbUtil.query(this.__db, _statement, false, null);

      Channel _found;
      try {
         // Column indices are looked up once by name, so the mapping does not depend on the
         // physical column order of the table.
         int _cursorIndexOfTitle = CursorColumns.getColumnIndexOrThrow(_cursor, "name");
         int _cursorIndexOfUrl = CursorColumns.getColumnIndexOrThrow(_cursor, "version");
         int _cursorIndexOfDescription = CursorColumns.getColumnIndexOrThrow(_cursor, "comments");
         int _cursorIndexOfSubscribed = CursorColumns.getColumnIndexOrThrow(_cursor, "needupdate");
         int _cursorIndexOfId = CursorColumns.getColumnIndexOrThrow(_cursor, "sid");
         int _cursorIndexOfState = CursorColumns.getColumnIndexOrThrow(_cursor, "sync_time");
         int _cursorIndexOfUrl_1 = CursorColumns.getColumnIndexOrThrow(_cursor, "url");
         int _cursorIndexOfUserAgent = CursorColumns.getColumnIndexOrThrow(_cursor, "user_agent");
         int _cursorIndexOfReferrer = CursorColumns.getColumnIndexOrThrow(_cursor, "referrer");
         int _cursorIndexOfServerLastmodifed = CursorColumns.getColumnIndexOrThrow(_cursor, "server_lastmodifed");
         int _cursorIndexOfServerContentlength = CursorColumns.getColumnIndexOrThrow(_cursor, "server_contentlength");
         int _cursorIndexOfClientLastrefresh = CursorColumns.getColumnIndexOrThrow(_cursor, "client_lastrefresh");
         int _cursorIndexOfTags = CursorColumns.getColumnIndexOrThrow(_cursor, "tags");
         int _cursorIndexOfProfile = CursorColumns.getColumnIndexOrThrow(_cursor, "id_profile");
         Channel _result = null;
         if (_cursor.moveToFirst()) {
            StreamSource _tmpStatus;
            // A StreamSource is built when any of `url`, `user_agent` or `referrer` is non-NULL.
            // For example, a row with only `referrer` set yields a StreamSource whose url and
            // userAgent are null.
            if (!_cursor.isNull(_cursorIndexOfUrl_1) || !_cursor.isNull(_cursorIndexOfUserAgent) || !_cursor.isNull(_cursorIndexOfReferrer)) {
               StreamSource _tmpStatus_1 = new StreamSource();
               if (_cursor.isNull(_cursorIndexOfUrl_1)) {
                  _tmpStatus_1.url = null;
               } else {
                  _tmpStatus_1.url = _cursor.getString(_cursorIndexOfUrl_1);
               }

               if (_cursor.isNull(_cursorIndexOfUserAgent)) {
                  _tmpStatus_1.userAgent = null;
               } else {
                  _tmpStatus_1.userAgent = _cursor.getString(_cursorIndexOfUserAgent);
               }

               if (_cursor.isNull(_cursorIndexOfReferrer)) {
                  _tmpStatus_1.referer = null;
               } else {
                  _tmpStatus_1.referer = _cursor.getString(_cursorIndexOfReferrer);
               }

               _tmpStatus = _tmpStatus_1;
            } else {
               _tmpStatus = null;
            }

            ChannelKey _tmpSession;
            // ChannelKey is null only when all three columns are NULL; otherwise each field is
            // read with getLong, so a NULL among them becomes whatever the cursor returns for
            // NULL.
            if (_cursor.isNull(_cursorIndexOfServerLastmodifed) && _cursor.isNull(_cursorIndexOfServerContentlength) && _cursor.isNull(_cursorIndexOfClientLastrefresh)) {
               _tmpSession = null;
            } else {
               ChannelKey _tmpSession_1 = new ChannelKey();
               _tmpSession_1.sourceId = _cursor.getLong(_cursorIndexOfServerLastmodifed);
               _tmpSession_1.channelId = _cursor.getLong(_cursorIndexOfServerContentlength);
               _tmpSession_1.groupId = _cursor.getLong(_cursorIndexOfClientLastrefresh);
               _tmpSession = _tmpSession_1;
            }

            TagSet _tmpMeta;
            // A TagSet is created only when `tags` holds a value; a NULL column leaves meta null.
            if (!_cursor.isNull(_cursorIndexOfTags)) {
               _tmpMeta = new TagSet();
               if (_cursor.isNull(_cursorIndexOfTags)) {
                  _tmpMeta.value = null;
               } else {
                  _tmpMeta.value = _cursor.getString(_cursorIndexOfTags);
               }
            } else {
               _tmpMeta = null;
            }

            Millis _tmpExtra;
            // A Millis is created only for a non-NULL `id_profile`, mirroring the writer that
            // binds NULL when extra is absent.
            if (!_cursor.isNull(_cursorIndexOfProfile)) {
               Millis _tmpExtra_1 = new Millis();
               _tmpExtra_1.millis = _cursor.getLong(_cursorIndexOfProfile);
               _tmpExtra = _tmpExtra_1;
            } else {
               _tmpExtra = null;
            }

            Channel _item = new Channel();
            if (_cursor.isNull(_cursorIndexOfTitle)) {
               _item.title = null;
            } else {
               _item.title = _cursor.getString(_cursorIndexOfTitle);
            }

            if (_cursor.isNull(_cursorIndexOfUrl)) {
               _item.url = null;
            } else {
               _item.url = _cursor.getString(_cursorIndexOfUrl);
            }

            if (_cursor.isNull(_cursorIndexOfDescription)) {
               _item.description = null;
            } else {
               _item.description = _cursor.getString(_cursorIndexOfDescription);
            }

            boolean _tmpSubscribed;
            // Any non-zero `needupdate`, not only 1, reads as true.
            if (_cursor.getInt(_cursorIndexOfSubscribed) != 0) {
               _tmpSubscribed = true;
            } else {
               _tmpSubscribed = false;
            }

            _item.subscribed = _tmpSubscribed;
            // The `sid` column is handed to setTimestamp, while the writers take `sid` from
            // getId().
            _item.setTimestamp(_cursor.getLong(_cursorIndexOfId));
            _item.syncTime = _cursor.getLong(_cursorIndexOfState);
            _item.status = _tmpStatus;
            _item.session = _tmpSession;
            _item.meta = _tmpMeta;
            _item.extra = _tmpExtra;
            _result = _item;
         }

         _found = _result;
      } finally {
         // Cursor and query are released in the finally block, also when a column lookup or
         // mapping step throws.
         _cursor.close();
         _statement.release();
      }

      return _found;
   }

   /**
    * Lists the `wizards` rows not marked by deletePlaylistById, ordered by `name`; an empty table
    * yields an empty list, never null.
    */
   @Override
   public List findAllPlaylists() {
      String _sql = "SELECT * FROM wizards WHERE sync_time>-1 ORDER BY name";
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DbUtil.query(this.__db, _statement, false, null);

      List _list;
      try {
         int _cursorIndexOfTitle = CursorColumns.getColumnIndexOrThrow(_cursor, "name");
         int _cursorIndexOfUrl = CursorColumns.getColumnIndexOrThrow(_cursor, "version");
         int _cursorIndexOfDescription = CursorColumns.getColumnIndexOrThrow(_cursor, "comments");
         int _cursorIndexOfSubscribed = CursorColumns.getColumnIndexOrThrow(_cursor, "needupdate");
         int _cursorIndexOfId = CursorColumns.getColumnIndexOrThrow(_cursor, "sid");
         int _cursorIndexOfState = CursorColumns.getColumnIndexOrThrow(_cursor, "sync_time");
         int _cursorIndexOfUrl_1 = CursorColumns.getColumnIndexOrThrow(_cursor, "url");
         int _cursorIndexOfUserAgent = CursorColumns.getColumnIndexOrThrow(_cursor, "user_agent");
         int _cursorIndexOfReferrer = CursorColumns.getColumnIndexOrThrow(_cursor, "referrer");
         int _cursorIndexOfServerLastmodifed = CursorColumns.getColumnIndexOrThrow(_cursor, "server_lastmodifed");
         int _cursorIndexOfServerContentlength = CursorColumns.getColumnIndexOrThrow(_cursor, "server_contentlength");
         int _cursorIndexOfClientLastrefresh = CursorColumns.getColumnIndexOrThrow(_cursor, "client_lastrefresh");
         int _cursorIndexOfTags = CursorColumns.getColumnIndexOrThrow(_cursor, "tags");
         int _cursorIndexOfProfile = CursorColumns.getColumnIndexOrThrow(_cursor, "id_profile");
         // Capacity is taken from the row count so the list does not have to grow while it fills.
         List<Channel> _result = new ArrayList<Channel>(_cursor.getCount());

         // The outer loop runs exactly once: the inner loop consumes every row, then break leaves
         // with the filled list.
         while(true) {
            StreamSource _tmpStatus;
            while(_cursor.moveToNext()) {
               // Same StreamSource, ChannelKey, TagSet and Millis rules as findPlaylistById,
               // applied to each row in turn.
               if (!_cursor.isNull(_cursorIndexOfUrl_1) || !_cursor.isNull(_cursorIndexOfUserAgent) || !_cursor.isNull(_cursorIndexOfReferrer)) {
                  StreamSource _tmpStatus_1 = new StreamSource();
                  if (_cursor.isNull(_cursorIndexOfUrl_1)) {
                     _tmpStatus_1.url = null;
                  } else {
                     _tmpStatus_1.url = _cursor.getString(_cursorIndexOfUrl_1);
                  }

                  if (_cursor.isNull(_cursorIndexOfUserAgent)) {
                     _tmpStatus_1.userAgent = null;
                  } else {
                     _tmpStatus_1.userAgent = _cursor.getString(_cursorIndexOfUserAgent);
                  }

                  if (_cursor.isNull(_cursorIndexOfReferrer)) {
                     _tmpStatus_1.referer = null;
                  } else {
                     _tmpStatus_1.referer = _cursor.getString(_cursorIndexOfReferrer);
                  }

                  _tmpStatus = _tmpStatus_1;
               } else {
                  _tmpStatus = null;
               }

               ChannelKey _tmpSession;
               if (_cursor.isNull(_cursorIndexOfServerLastmodifed) && _cursor.isNull(_cursorIndexOfServerContentlength) && _cursor.isNull(_cursorIndexOfClientLastrefresh)) {
                  _tmpSession = null;
               } else {
                  ChannelKey _tmpSession_1 = new ChannelKey();
                  _tmpSession_1.sourceId = _cursor.getLong(_cursorIndexOfServerLastmodifed);
                  _tmpSession_1.channelId = _cursor.getLong(_cursorIndexOfServerContentlength);
                  _tmpSession_1.groupId = _cursor.getLong(_cursorIndexOfClientLastrefresh);
                  _tmpSession = _tmpSession_1;
               }

               TagSet _tmpMeta;
               if (!_cursor.isNull(_cursorIndexOfTags)) {
                  _tmpMeta = new TagSet();
                  if (_cursor.isNull(_cursorIndexOfTags)) {
                     _tmpMeta.value = null;
                  } else {
                     _tmpMeta.value = _cursor.getString(_cursorIndexOfTags);
                  }
               } else {
                  _tmpMeta = null;
               }

               Millis _tmpExtra;
               if (!_cursor.isNull(_cursorIndexOfProfile)) {
                  Millis _tmpExtra_1 = new Millis();
                  _tmpExtra_1.millis = _cursor.getLong(_cursorIndexOfProfile);
                  _tmpExtra = _tmpExtra_1;
               } else {
                  _tmpExtra = null;
               }

               Channel _item = new Channel();
               if (_cursor.isNull(_cursorIndexOfTitle)) {
                  _item.title = null;
               } else {
                  _item.title = _cursor.getString(_cursorIndexOfTitle);
               }

               if (_cursor.isNull(_cursorIndexOfUrl)) {
                  _item.url = null;
               } else {
                  _item.url = _cursor.getString(_cursorIndexOfUrl);
               }

               if (_cursor.isNull(_cursorIndexOfDescription)) {
                  _item.description = null;
               } else {
                  _item.description = _cursor.getString(_cursorIndexOfDescription);
               }

               boolean _tmpSubscribed;
               if (_cursor.getInt(_cursorIndexOfSubscribed) != 0) {
                  _tmpSubscribed = true;
               } else {
                  _tmpSubscribed = false;
               }

               _item.subscribed = _tmpSubscribed;
               _item.setTimestamp(_cursor.getLong(_cursorIndexOfId));
               _item.syncTime = _cursor.getLong(_cursorIndexOfState);
               _item.status = _tmpStatus;
               _item.session = _tmpSession;
               _item.meta = _tmpMeta;
               _item.extra = _tmpExtra;
               _result.add(_item);
            }

            _list = _result;
            break;
         }
      } finally {
         _cursor.close();
         _statement.release();
      }

      return _list;
   }

   /**
    * Returns the distinct urls of `playlists` rows and of `epgs` rows with `sync_time>-1`; the
    * filter binds only to the second SELECT, so every `playlists` url is included. UNION drops
    * duplicates, and with no ORDER BY the order is not fixed. Example: playlists {a, b} and epgs
    * {b, c} where c has sync_time -1 give a and b.
    */
   @Override
   public List findAllChannels() {
      String _sql = "SELECT url FROM playlists UNION SELECT url FROM epgs WHERE sync_time>-1";
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DbUtil.query(this.__db, _statement, false, null);

      List _urls;
      try {
         List<String> _result = new ArrayList<String>(_cursor.getCount());

         while(true) {
            while(_cursor.moveToNext()) {
               String _item;
               // A NULL url is added as a null element; UNION keeps at most one NULL in the
               // result.
               if (_cursor.isNull(0)) {
                  _item = null;
               } else {
                  _item = _cursor.getString(0);
               }

               _result.add(_item);
            }

            _urls = _result;
            break;
         }
      } finally {
         _cursor.close();
         _statement.release();
      }

      return _urls;
   }

   /**
    * Collects the distinct `tags` values of one wizard across its three child tables. For example,
    * tags {x, y} in `wizard_playlists` and {y} in `wizard_links` yield x and y once each, plus one
    * null if any row has NULL tags.
    */
   @Override
   public List findFolders(final long wizardId) {
      String _sql = "SELECT tags FROM wizard_playlists WHERE sid_wizard=? UNION SELECT tags FROM wizard_epgs WHERE sid_wizard=? UNION SELECT tags FROM wizard_links WHERE sid_wizard=?";
      // Three bind slots, all filled with the same wizard id, one per SELECT in the UNION.
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
      _statement.bindLong(1, wizardId);
      _statement.bindLong(2, wizardId);
      _statement.bindLong(3, wizardId);
      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DbUtil.query(this.__db, _statement, false, null);

      List _tags;
      try {
         List<String> _result = new ArrayList<String>(_cursor.getCount());

         while(true) {
            while(_cursor.moveToNext()) {
               String _item;
               if (_cursor.isNull(0)) {
                  _item = null;
               } else {
                  _item = _cursor.getString(0);
               }

               _result.add(_item);
            }

            _tags = _result;
            break;
         }
      } finally {
         _cursor.close();
         _statement.release();
      }

      return _tags;
   }

   /**
    * Reads every `wizards` row, including rows marked -1 by deletePlaylistById, with the same
    * column mapping as findPlaylistById and in no fixed order.
    */
   @Override
   public List findUnsynced() {
      String _sql = "SELECT * FROM wizards";
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DbUtil.query(this.__db, _statement, false, null);

      List<Channel> _result;
      try {
         int _cursorIndexOfTitle = CursorColumns.getColumnIndexOrThrow(_cursor, "name");
         int _cursorIndexOfUrl = CursorColumns.getColumnIndexOrThrow(_cursor, "version");
         int _cursorIndexOfDescription = CursorColumns.getColumnIndexOrThrow(_cursor, "comments");
         int _cursorIndexOfSubscribed = CursorColumns.getColumnIndexOrThrow(_cursor, "needupdate");
         int _cursorIndexOfId = CursorColumns.getColumnIndexOrThrow(_cursor, "sid");
         int _cursorIndexOfState = CursorColumns.getColumnIndexOrThrow(_cursor, "sync_time");
         int _cursorIndexOfUrl_1 = CursorColumns.getColumnIndexOrThrow(_cursor, "url");
         int _cursorIndexOfUserAgent = CursorColumns.getColumnIndexOrThrow(_cursor, "user_agent");
         int _cursorIndexOfReferrer = CursorColumns.getColumnIndexOrThrow(_cursor, "referrer");
         int _cursorIndexOfServerLastmodifed = CursorColumns.getColumnIndexOrThrow(_cursor, "server_lastmodifed");
         int _cursorIndexOfServerContentlength = CursorColumns.getColumnIndexOrThrow(_cursor, "server_contentlength");
         int _cursorIndexOfClientLastrefresh = CursorColumns.getColumnIndexOrThrow(_cursor, "client_lastrefresh");
         int _cursorIndexOfTags = CursorColumns.getColumnIndexOrThrow(_cursor, "tags");
         int _cursorIndexOfProfile = CursorColumns.getColumnIndexOrThrow(_cursor, "id_profile");
         _result = new ArrayList<Channel>(_cursor.getCount());

         while(_cursor.moveToNext()) {
            StreamSource _tmpStatus;
            // Same rule written the other way round: StreamSource is null only when all three
            // columns are NULL.
            if (_cursor.isNull(_cursorIndexOfUrl_1) && _cursor.isNull(_cursorIndexOfUserAgent) && _cursor.isNull(_cursorIndexOfReferrer)) {
               _tmpStatus = null;
            } else {
               _tmpStatus = new StreamSource();
               if (_cursor.isNull(_cursorIndexOfUrl_1)) {
                  _tmpStatus.url = null;
               } else {
                  _tmpStatus.url = _cursor.getString(_cursorIndexOfUrl_1);
               }

               if (_cursor.isNull(_cursorIndexOfUserAgent)) {
                  _tmpStatus.userAgent = null;
               } else {
                  _tmpStatus.userAgent = _cursor.getString(_cursorIndexOfUserAgent);
               }

               if (_cursor.isNull(_cursorIndexOfReferrer)) {
                  _tmpStatus.referer = null;
               } else {
                  _tmpStatus.referer = _cursor.getString(_cursorIndexOfReferrer);
               }
            }

            ChannelKey _tmpSession;
            // Null only when all three columns are NULL; otherwise every field is read with
            // getLong.
            if (_cursor.isNull(_cursorIndexOfServerLastmodifed) && _cursor.isNull(_cursorIndexOfServerContentlength) && _cursor.isNull(_cursorIndexOfClientLastrefresh)) {
               _tmpSession = null;
            } else {
               _tmpSession = new ChannelKey();
               _tmpSession.sourceId = _cursor.getLong(_cursorIndexOfServerLastmodifed);
               _tmpSession.channelId = _cursor.getLong(_cursorIndexOfServerContentlength);
               _tmpSession.groupId = _cursor.getLong(_cursorIndexOfClientLastrefresh);
            }

            TagSet _tmpMeta;
            if (!_cursor.isNull(_cursorIndexOfTags)) {
               _tmpMeta = new TagSet();
               if (_cursor.isNull(_cursorIndexOfTags)) {
                  _tmpMeta.value = null;
               } else {
                  _tmpMeta.value = _cursor.getString(_cursorIndexOfTags);
               }
            } else {
               _tmpMeta = null;
            }

            Millis _tmpExtra;
            if (!_cursor.isNull(_cursorIndexOfProfile)) {
               _tmpExtra = new Millis();
               _tmpExtra.millis = _cursor.getLong(_cursorIndexOfProfile);
            } else {
               _tmpExtra = null;
            }

            Channel _item = new Channel();
            if (_cursor.isNull(_cursorIndexOfTitle)) {
               _item.title = null;
            } else {
               _item.title = _cursor.getString(_cursorIndexOfTitle);
            }

            if (_cursor.isNull(_cursorIndexOfUrl)) {
               _item.url = null;
            } else {
               _item.url = _cursor.getString(_cursorIndexOfUrl);
            }

            if (_cursor.isNull(_cursorIndexOfDescription)) {
               _item.description = null;
            } else {
               _item.description = _cursor.getString(_cursorIndexOfDescription);
            }

            // Any non-zero `needupdate` becomes true, matching the other Channel readers.
            _item.subscribed = _cursor.getInt(_cursorIndexOfSubscribed) != 0;
            _item.setTimestamp(_cursor.getLong(_cursorIndexOfId));
            _item.syncTime = _cursor.getLong(_cursorIndexOfState);
            _item.status = _tmpStatus;
            _item.session = _tmpSession;
            _item.meta = _tmpMeta;
            _item.extra = _tmpExtra;
            _result.add(_item);
         }
      } finally {
         _cursor.close();
         _statement.release();
      }

      return _result;
   }

   /**
    * Reads the `wizard_epgs` rows of one wizard into Favorite objects; this is the table
    * insertFolders writes and deleteFolders clears.
    */
   @Override
   public List findChannels(final long sid) {
      String _sql = "SELECT * FROM wizard_epgs WHERE sid_wizard=?";
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      _statement.bindLong(1, sid);
      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DbUtil.query(this.__db, _statement, false, null);

      List<Favorite> _result;
      try {
         int _cursorIndexOfId = CursorColumns.getColumnIndexOrThrow(_cursor, "id");
         int _cursorIndexOfSidWizard = CursorColumns.getColumnIndexOrThrow(_cursor, "sid_wizard");
         int _cursorIndexOfName = CursorColumns.getColumnIndexOrThrow(_cursor, "name");
         int _cursorIndexOfComments = CursorColumns.getColumnIndexOrThrow(_cursor, "comments");
         int _cursorIndexOfDateAdded = CursorColumns.getColumnIndexOrThrow(_cursor, "date_added");
         int _cursorIndexOfRefreshHours = CursorColumns.getColumnIndexOrThrow(_cursor, "refresh_hours");
         int _cursorIndexOfUrl = CursorColumns.getColumnIndexOrThrow(_cursor, "url");
         int _cursorIndexOfUserAgent = CursorColumns.getColumnIndexOrThrow(_cursor, "user_agent");
         int _cursorIndexOfReferrer = CursorColumns.getColumnIndexOrThrow(_cursor, "referrer");
         int _cursorIndexOfTags = CursorColumns.getColumnIndexOrThrow(_cursor, "tags");
         _result = new ArrayList<Favorite>(_cursor.getCount());

         while(_cursor.moveToNext()) {
            StreamSource _tmpStatus;
            // StreamSource is null only when `url`, `user_agent` and `referrer` are all NULL.
            if (_cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfUserAgent) && _cursor.isNull(_cursorIndexOfReferrer)) {
               _tmpStatus = null;
            } else {
               _tmpStatus = new StreamSource();
               if (_cursor.isNull(_cursorIndexOfUrl)) {
                  _tmpStatus.url = null;
               } else {
                  _tmpStatus.url = _cursor.getString(_cursorIndexOfUrl);
               }

               if (_cursor.isNull(_cursorIndexOfUserAgent)) {
                  _tmpStatus.userAgent = null;
               } else {
                  _tmpStatus.userAgent = _cursor.getString(_cursorIndexOfUserAgent);
               }

               if (_cursor.isNull(_cursorIndexOfReferrer)) {
                  _tmpStatus.referer = null;
               } else {
                  _tmpStatus.referer = _cursor.getString(_cursorIndexOfReferrer);
               }
            }

            TagSet _tmpSource;
            // The `tags` column becomes the Favorite's source, a TagSet, or null when the column
            // is NULL.
            if (!_cursor.isNull(_cursorIndexOfTags)) {
               _tmpSource = new TagSet();
               if (_cursor.isNull(_cursorIndexOfTags)) {
                  _tmpSource.value = null;
               } else {
                  _tmpSource.value = _cursor.getString(_cursorIndexOfTags);
               }
            } else {
               _tmpSource = null;
            }

            Favorite _item = new Favorite();
            // Column-to-field pairs mirror the Favorite binder: `id` to lastPlayed, `sid_wizard`
            // to timestamp, `comments` to path and `date_added` to key.
            if (_cursor.isNull(_cursorIndexOfId)) {
               _item.lastPlayed = null;
            } else {
               _item.lastPlayed = _cursor.getLong(_cursorIndexOfId);
            }

            if (_cursor.isNull(_cursorIndexOfSidWizard)) {
               _item.timestamp = null;
            } else {
               _item.timestamp = _cursor.getLong(_cursorIndexOfSidWizard);
            }

            if (_cursor.isNull(_cursorIndexOfName)) {
               _item.name = null;
            } else {
               _item.name = _cursor.getString(_cursorIndexOfName);
            }

            if (_cursor.isNull(_cursorIndexOfComments)) {
               _item.path = null;
            } else {
               _item.path = _cursor.getString(_cursorIndexOfComments);
            }

            if (_cursor.isNull(_cursorIndexOfDateAdded)) {
               _item.key = null;
            } else {
               _item.key = _cursor.getString(_cursorIndexOfDateAdded);
            }

            // `refresh_hours` goes into position with getInt; the writer always binds a number
            // here.
            _item.position = _cursor.getInt(_cursorIndexOfRefreshHours);
            _item.status = _tmpStatus;
            _item.source = _tmpSource;
            _result.add(_item);
         }
      } finally {
         _cursor.close();
         _statement.release();
      }

      return _result;
   }

   /**
    * Reads the `wizard_playlists` rows of one wizard into Schedule objects; this is the table
    * insertChannels writes and deleteChannels clears.
    */
   @Override
   public List findEpgs(final long sid) {
      String _sql = "SELECT * FROM wizard_playlists WHERE sid_wizard=?";
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      _statement.bindLong(1, sid);
      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DbUtil.query(this.__db, _statement, false, null);

      List<Schedule> _result;
      try {
         int _cursorIndexOfId = CursorColumns.getColumnIndexOrThrow(_cursor, "id");
         int _cursorIndexOfSidWizard = CursorColumns.getColumnIndexOrThrow(_cursor, "sid_wizard");
         int _cursorIndexOfName = CursorColumns.getColumnIndexOrThrow(_cursor, "name");
         int _cursorIndexOfComments = CursorColumns.getColumnIndexOrThrow(_cursor, "comments");
         int _cursorIndexOfDateAdded = CursorColumns.getColumnIndexOrThrow(_cursor, "date_added");
         int _cursorIndexOfRefreshHours = CursorColumns.getColumnIndexOrThrow(_cursor, "refresh_hours");
         int _cursorIndexOfUrl = CursorColumns.getColumnIndexOrThrow(_cursor, "url");
         int _cursorIndexOfUserAgent = CursorColumns.getColumnIndexOrThrow(_cursor, "user_agent");
         int _cursorIndexOfReferrer = CursorColumns.getColumnIndexOrThrow(_cursor, "referrer");
         int _cursorIndexOfTags = CursorColumns.getColumnIndexOrThrow(_cursor, "tags");
         int _cursorIndexOfCatchupState = CursorColumns.getColumnIndexOrThrow(_cursor, "catchup_state");
         int _cursorIndexOfModeCatchup = CursorColumns.getColumnIndexOrThrow(_cursor, "mode_catchup");
         int _cursorIndexOfCatchupDays = CursorColumns.getColumnIndexOrThrow(_cursor, "catchup_days");
         int _cursorIndexOfCatchupTemplate = CursorColumns.getColumnIndexOrThrow(_cursor, "catchup_template");
         _result = new ArrayList<Schedule>(_cursor.getCount());

         while(_cursor.moveToNext()) {
            StreamSource _tmpStatus;
            // StreamSource is null only when `url`, `user_agent` and `referrer` are all NULL.
            if (_cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfUserAgent) && _cursor.isNull(_cursorIndexOfReferrer)) {
               _tmpStatus = null;
            } else {
               _tmpStatus = new StreamSource();
               if (_cursor.isNull(_cursorIndexOfUrl)) {
                  _tmpStatus.url = null;
               } else {
                  _tmpStatus.url = _cursor.getString(_cursorIndexOfUrl);
               }

               if (_cursor.isNull(_cursorIndexOfUserAgent)) {
                  _tmpStatus.userAgent = null;
               } else {
                  _tmpStatus.userAgent = _cursor.getString(_cursorIndexOfUserAgent);
               }

               if (_cursor.isNull(_cursorIndexOfReferrer)) {
                  _tmpStatus.referer = null;
               } else {
                  _tmpStatus.referer = _cursor.getString(_cursorIndexOfReferrer);
               }
            }

            TagSet _tmpSource;
            if (!_cursor.isNull(_cursorIndexOfTags)) {
               _tmpSource = new TagSet();
               if (_cursor.isNull(_cursorIndexOfTags)) {
                  _tmpSource.value = null;
               } else {
                  _tmpSource.value = _cursor.getString(_cursorIndexOfTags);
               }
            } else {
               _tmpSource = null;
            }

            CatchupSettings _tmpTags;
            // CatchupSettings is null only when all four catch-up columns are NULL. A row written
            // from a Schedule with CatchupSettings always has `catchup_state` and `catchup_days`
            // set, so it comes back non-null.
            if (_cursor.isNull(_cursorIndexOfCatchupState) && _cursor.isNull(_cursorIndexOfModeCatchup) && _cursor.isNull(_cursorIndexOfCatchupDays) && _cursor.isNull(_cursorIndexOfCatchupTemplate)) {
               _tmpTags = null;
            } else {
               _tmpTags = new CatchupSettings();
               // modeFlag and days are primitive ints read with getInt; only the two string fields
               // get a NULL check.
               _tmpTags.modeFlag = _cursor.getInt(_cursorIndexOfCatchupState);
               if (_cursor.isNull(_cursorIndexOfModeCatchup)) {
                  _tmpTags.modeName = null;
               } else {
                  _tmpTags.modeName = _cursor.getString(_cursorIndexOfModeCatchup);
               }

               _tmpTags.days = _cursor.getInt(_cursorIndexOfCatchupDays);
               if (_cursor.isNull(_cursorIndexOfCatchupTemplate)) {
                  _tmpTags.customUrl = null;
               } else {
                  _tmpTags.customUrl = _cursor.getString(_cursorIndexOfCatchupTemplate);
               }
            }

            Schedule _item = new Schedule();
            // Column-to-field pairs mirror the Schedule binder: `id` to lastPlayed, `sid_wizard`
            // to timestamp, `name` to title, `comments` to path and `date_added` to key.
            if (_cursor.isNull(_cursorIndexOfId)) {
               _item.lastPlayed = null;
            } else {
               _item.lastPlayed = _cursor.getLong(_cursorIndexOfId);
            }

            if (_cursor.isNull(_cursorIndexOfSidWizard)) {
               _item.timestamp = null;
            } else {
               _item.timestamp = _cursor.getLong(_cursorIndexOfSidWizard);
            }

            if (_cursor.isNull(_cursorIndexOfName)) {
               _item.title = null;
            } else {
               _item.title = _cursor.getString(_cursorIndexOfName);
            }

            if (_cursor.isNull(_cursorIndexOfComments)) {
               _item.path = null;
            } else {
               _item.path = _cursor.getString(_cursorIndexOfComments);
            }

            if (_cursor.isNull(_cursorIndexOfDateAdded)) {
               _item.key = null;
            } else {
               _item.key = _cursor.getString(_cursorIndexOfDateAdded);
            }

            // `refresh_hours` goes into hoursOffset, always bound by the writer.
            _item.hoursOffset = _cursor.getInt(_cursorIndexOfRefreshHours);
            _item.status = _tmpStatus;
            _item.source = _tmpSource;
            _item.tags = _tmpTags;
            _result.add(_item);
         }
      } finally {
         _cursor.close();
         _statement.release();
      }

      return _result;
   }

   /**
    * Reads the `wizard_links` rows of one wizard into Link objects; this is the table insertEpgs
    * writes and deleteEpgsByPlaylist clears. The result is an ArrayList, empty when no row
    * matches.
    */
   @Override
   public List findDashboard(final long sid) {
      String _sql = "SELECT * FROM wizard_links WHERE sid_wizard=?";
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      _statement.bindLong(1, sid);
      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DbUtil.query(this.__db, _statement, false, null);

      ArrayList _links;
      try {
         int _cursorIndexOfId = CursorColumns.getColumnIndexOrThrow(_cursor, "id");
         int _cursorIndexOfSidWizard = CursorColumns.getColumnIndexOrThrow(_cursor, "sid_wizard");
         int _cursorIndexOfTypeItem = CursorColumns.getColumnIndexOrThrow(_cursor, "type_item");
         int _cursorIndexOfName = CursorColumns.getColumnIndexOrThrow(_cursor, "name");
         int _cursorIndexOfComments = CursorColumns.getColumnIndexOrThrow(_cursor, "comments");
         int _cursorIndexOfDescription = CursorColumns.getColumnIndexOrThrow(_cursor, "description");
         int _cursorIndexOfUrlRef = CursorColumns.getColumnIndexOrThrow(_cursor, "url_ref");
         int _cursorIndexOfDateAdded = CursorColumns.getColumnIndexOrThrow(_cursor, "date_added");
         int _cursorIndexOfUrl = CursorColumns.getColumnIndexOrThrow(_cursor, "url");
         int _cursorIndexOfUserAgent = CursorColumns.getColumnIndexOrThrow(_cursor, "user_agent");
         int _cursorIndexOfReferrer = CursorColumns.getColumnIndexOrThrow(_cursor, "referrer");
         int _cursorIndexOfTags = CursorColumns.getColumnIndexOrThrow(_cursor, "tags");
         // Capacity is taken from the row count so the list does not have to grow while it fills.
         ArrayList<Link> _result = new ArrayList<Link>(_cursor.getCount());

         // The outer loop runs once; break leaves after the inner loop has consumed every row.
         while(true) {
            StreamSource _tmpStatus;
            while(_cursor.moveToNext()) {
               // StreamSource is built when any of the three columns is non-NULL, with missing
               // ones left null in the object.
               if (!_cursor.isNull(_cursorIndexOfUrl) || !_cursor.isNull(_cursorIndexOfUserAgent) || !_cursor.isNull(_cursorIndexOfReferrer)) {
                  _tmpStatus = new StreamSource();
                  if (_cursor.isNull(_cursorIndexOfUrl)) {
                     _tmpStatus.url = null;
                  } else {
                     _tmpStatus.url = _cursor.getString(_cursorIndexOfUrl);
                  }

                  if (_cursor.isNull(_cursorIndexOfUserAgent)) {
                     _tmpStatus.userAgent = null;
                  } else {
                     _tmpStatus.userAgent = _cursor.getString(_cursorIndexOfUserAgent);
                  }

                  if (_cursor.isNull(_cursorIndexOfReferrer)) {
                     _tmpStatus.referer = null;
                  } else {
                     _tmpStatus.referer = _cursor.getString(_cursorIndexOfReferrer);
                  }
               } else {
                  _tmpStatus = null;
               }

               TagSet _tmpSource;
               if (!_cursor.isNull(_cursorIndexOfTags)) {
                  _tmpSource = new TagSet();
                  if (_cursor.isNull(_cursorIndexOfTags)) {
                     _tmpSource.value = null;
                  } else {
                     _tmpSource.value = _cursor.getString(_cursorIndexOfTags);
                  }
               } else {
                  _tmpSource = null;
               }

               Link _item = new Link();
               // Pairs mirror the Link binder: `type_item` to groupName, `name` to address,
               // `comments` to referrer, `description` to detail, `url_ref` to name and
               // `date_added` to label.
               if (_cursor.isNull(_cursorIndexOfId)) {
                  _item.lastPlayed = null;
               } else {
                  _item.lastPlayed = _cursor.getLong(_cursorIndexOfId);
               }

               if (_cursor.isNull(_cursorIndexOfSidWizard)) {
                  _item.timestamp = null;
               } else {
                  _item.timestamp = _cursor.getLong(_cursorIndexOfSidWizard);
               }

               if (_cursor.isNull(_cursorIndexOfTypeItem)) {
                  _item.groupName = null;
               } else {
                  _item.groupName = _cursor.getString(_cursorIndexOfTypeItem);
               }

               if (_cursor.isNull(_cursorIndexOfName)) {
                  _item.address = null;
               } else {
                  _item.address = _cursor.getString(_cursorIndexOfName);
               }

               if (_cursor.isNull(_cursorIndexOfComments)) {
                  _item.referrer = null;
               } else {
                  _item.referrer = _cursor.getString(_cursorIndexOfComments);
               }

               if (_cursor.isNull(_cursorIndexOfDescription)) {
                  _item.detail = null;
               } else {
                  _item.detail = _cursor.getString(_cursorIndexOfDescription);
               }

               if (_cursor.isNull(_cursorIndexOfUrlRef)) {
                  _item.name = null;
               } else {
                  _item.name = _cursor.getString(_cursorIndexOfUrlRef);
               }

               if (_cursor.isNull(_cursorIndexOfDateAdded)) {
                  _item.label = null;
               } else {
                  _item.label = _cursor.getString(_cursorIndexOfDateAdded);
               }

               _item.status = _tmpStatus;
               _item.source = _tmpSource;
               _result.add(_item);
            }

            _links = _result;
            break;
         }
      } finally {
         _cursor.close();
         _statement.release();
      }

      return _links;
   }

   /**
    * Private bridge the static helper uses to reach PlaylistDao2's savePlaylist, which this class
    * overrides only to add a transaction.
    */
   private void superSavePlaylist(Channel item) {
      super.savePlaylist(item);
   }

   /**
    * Private bridge to PlaylistDao2's savePlaylistRefs, used by the transactional override through
    * its static helper.
    */
   private void superSavePlaylistRefs(Channel item) {
      super.savePlaylistRefs(item);
   }

   /**
    * Private bridge to PlaylistDao2's deleteRelated, used by the transactional override through
    * its static helper.
    */
   private void superDeleteRelated(Channel item) {
      super.deleteRelated(item);
   }
}
