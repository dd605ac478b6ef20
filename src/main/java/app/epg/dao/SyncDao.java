/*
 * Implements the sync bookkeeping on a Room database by running raw SQL against each table. Each
 * table has one precompiled DELETE that drops rows whose sync_time is -1, and one UPDATE that
 * writes a bound value into sync_time on every row. Each per-table method acquires its shared
 * statement, runs it in its own transaction and releases it in a finally block. markAllSynced and
 * deleteUnsynced wrap the inherited sequences in an outer transaction. The inner transactions nest
 * inside it, so the whole pass commits or rolls back as one unit.
 */
package app.epg.dao;

import android.database.Cursor;

import java.util.Collections;
import java.util.List;

import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.SharedSQLiteStatement;

public final class SyncDao extends AbstractSyncDao {
  /**
   * Every statement below is compiled against this database, and every transaction in this class
   * begins and ends on it.
   */
  public final RoomDatabase database;

  /**
   * Each SharedSQLiteStatement compiles its SQL lazily on first acquire and reuses that compiled
   * instance while it is free; an acquire made while it is in use gets a fresh one instead.
   */
  public final SharedSQLiteStatement deletePlaylistsStmt;

  public final SharedSQLiteStatement deletePlaylistChannelsStmt;

  public final SharedSQLiteStatement deleteFoldersStmt;

  public final SharedSQLiteStatement deleteDashboardStmt;

  /**
   * Used only by deleteEpgPrograms; its SQL selects rows through the epgs table rather than by
   * their own sync_time.
   */
  public final SharedSQLiteStatement deleteEpgProgramsStmt;

  public final SharedSQLiteStatement deleteEpgsStmt;

  public final SharedSQLiteStatement deleteWizardsStmt;

  public final SharedSQLiteStatement deleteNotificationsStmt;

  public final SharedSQLiteStatement deleteGlobalSettingsStmt;

  /**
   * The UPDATE statements have no WHERE clause, so each one stamps every row in its table, not
   * only the rows at -1.
   */
  public final SharedSQLiteStatement updatePlaylistsSyncTimeStmt;

  public final SharedSQLiteStatement updatePlaylistChannelsSyncTimeStmt;

  public final SharedSQLiteStatement updateFoldersSyncTimeStmt;

  public final SharedSQLiteStatement updateDashboardSyncTimeStmt;

  public final SharedSQLiteStatement updateEpgsSyncTimeStmt;

  public final SharedSQLiteStatement updateWizardsSyncTimeStmt;

  public final SharedSQLiteStatement updateNotificationsSyncTimeStmt;

  public final SharedSQLiteStatement updateGlobalSettingsSyncTimeStmt;

  public SyncDao(RoomDatabase database) {
    this.database = database;
    this.deletePlaylistsStmt = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Matches only rows whose sync_time is -1; rows stamped by an earlier mark pass hold the
        // syncTime bound then and are kept, unless that value was -1.
        String _query = "DELETE FROM playlists WHERE sync_time=-1";
        return _query;
      }
    };
    this.deletePlaylistChannelsStmt = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        String _query = "DELETE FROM playlist_channels WHERE sync_time=-1";
        return _query;
      }
    };
    this.deleteFoldersStmt = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        String _query = "DELETE FROM folders WHERE sync_time=-1";
        return _query;
      }
    };
    this.deleteDashboardStmt = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        String _query = "DELETE FROM dashboard WHERE sync_time=-1";
        return _query;
      }
    };
    this.deleteEpgProgramsStmt = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Finds program rows through their epgs parents that are still at sync_time=-1, joining
        // e.sid to ep.sid_epg. For example, an unsynced epgs row with sid 7 removes every
        // epg_programs row with sid_epg 7. It must run before deleteEpgs, because once those
        // parents are deleted the join matches nothing.
        String _query = "DELETE FROM epg_programs WHERE id IN (SELECT ep.id FROM epgs e, epg_programs ep WHERE e.sync_time=-1 AND e.sid=ep.sid_epg)";
        return _query;
      }
    };
    this.deleteEpgsStmt = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        String _query = "DELETE FROM epgs WHERE sync_time=-1";
        return _query;
      }
    };
    this.deleteWizardsStmt = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        String _query = "DELETE FROM wizards WHERE sync_time=-1";
        return _query;
      }
    };
    this.deleteNotificationsStmt = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        String _query = "DELETE FROM notifications WHERE sync_time=-1";
        return _query;
      }
    };
    this.deleteGlobalSettingsStmt = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        String _query = "DELETE FROM settings_global WHERE sync_time=-1";
        return _query;
      }
    };
    this.updatePlaylistsSyncTimeStmt = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // The single placeholder is bound at index 1 to syncTime in markPlaylistsSynced; the other
        // UPDATE statements follow the same pattern.
        String _query = "UPDATE playlists SET sync_time=?";
        return _query;
      }
    };
    this.updatePlaylistChannelsSyncTimeStmt = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        String _query = "UPDATE playlist_channels SET sync_time=?";
        return _query;
      }
    };
    this.updateFoldersSyncTimeStmt = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        String _query = "UPDATE folders SET sync_time=?";
        return _query;
      }
    };
    this.updateDashboardSyncTimeStmt = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        String _query = "UPDATE dashboard SET sync_time=?";
        return _query;
      }
    };
    this.updateEpgsSyncTimeStmt = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        String _query = "UPDATE epgs SET sync_time=?";
        return _query;
      }
    };
    this.updateWizardsSyncTimeStmt = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        String _query = "UPDATE wizards SET sync_time=?";
        return _query;
      }
    };
    this.updateNotificationsSyncTimeStmt = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        String _query = "UPDATE notifications SET sync_time=?";
        return _query;
      }
    };
    this.updateGlobalSettingsSyncTimeStmt = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        String _query = "UPDATE settings_global SET sync_time=?";
        return _query;
      }
    };
  }

  @Override
  public Cursor queryCursor(final SupportSQLiteQuery query) {
    // Room's guard against running this blocking query from inside a coroutine-based transaction.
    database.assertNotSuspendingTransaction();
    // Passing false for maybeCopy returns the live Cursor rather than an in-memory copy, so the
    // caller must close it; null means no cancellation signal.
    return DBUtil.query(database, query, false, null);
  }

  /**
   * Collections.emptyList() is a shared immutable list: adding to it throws
   * UnsupportedOperationException.
   */
  public static List getEmptyList() {
    return Collections.emptyList();
  }

  @Override
  public void markAllSynced(final long syncTime) {
    // The outer transaction makes the whole pass atomic: each per-table method calls
    // beginTransaction again, and that call nests inside this one.
    database.beginTransaction();
    try {
      // The inherited sequence calls deleteUnsynced, which dispatches to the override below and
      // nests one level deeper; ParentControl.reset() also runs here, before the commit.
      super.markAllSynced(syncTime);
      // Reached only when every step returns normally. If a step throws, this line is skipped, and
      // that step's inner endTransaction without success has already marked the transaction
      // failed, so endTransaction rolls back every delete and stamp.
      database.setTransactionSuccessful();
    } finally {
      // Runs in every case; with sync disabled, it commits an empty transaction.
      database.endTransaction();
    }
  }

  @Override
  public void deleteUnsynced() {
    // When called from markAllSynced, this nests in the outer transaction; when called directly,
    // it makes the seven deletes commit or roll back together.
    database.beginTransaction();
    try {
      super.deleteUnsynced();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteEpgs() {
    // The same blocking-call guard as in queryCursor, checked before any statement is acquired.
    database.assertNotSuspendingTransaction();
    // Acquire and release bracket the transaction. Release sits in the outer finally so the
    // statement returns to its shared slot even if beginTransaction or the delete throws.
    final SupportSQLiteStatement _stmt = deleteEpgsStmt.acquire();
    try {
      database.beginTransaction();
      try {
        // Removes epgs rows at sync_time=-1; the row count it returns is not used.
        _stmt.executeUpdateDelete();
        database.setTransactionSuccessful();
      } finally {
        database.endTransaction();
      }
    } finally {
      deleteEpgsStmt.release(_stmt);
    }
  }

  @Override
  public void deleteEpgPrograms() {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteEpgProgramsStmt.acquire();
    try {
      database.beginTransaction();
      try {
        // Program rows are deleted in their own transaction, separate from the epgs rows they were
        // joined on, unless an outer transaction encloses both calls.
        _stmt.executeUpdateDelete();
        database.setTransactionSuccessful();
      } finally {
        database.endTransaction();
      }
    } finally {
      deleteEpgProgramsStmt.release(_stmt);
    }
  }

  @Override
  public void deleteFolders() {
    // Drops folders rows at sync_time=-1; like every delete here, it nests in the outer
    // transaction when called from deleteUnsynced.
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteFoldersStmt.acquire();
    try {
      database.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        database.setTransactionSuccessful();
      } finally {
        database.endTransaction();
      }
    } finally {
      deleteFoldersStmt.release(_stmt);
    }
  }

  @Override
  public void deletePlaylists() {
    // Deletes from playlists only; rows in other tables that refer to a removed playlist are not
    // touched by this statement.
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deletePlaylistsStmt.acquire();
    try {
      database.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        database.setTransactionSuccessful();
      } finally {
        database.endTransaction();
      }
    } finally {
      deletePlaylistsStmt.release(_stmt);
    }
  }

  @Override
  public void deleteNotifications() {
    // Clears unsynced notifications rows; the pattern is the same as for the other tables, and
    // only the statement differs.
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteNotificationsStmt.acquire();
    try {
      database.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        database.setTransactionSuccessful();
      } finally {
        database.endTransaction();
      }
    } finally {
      deleteNotificationsStmt.release(_stmt);
    }
  }

  @Override
  public void deleteGlobalSettings() {
    // Targets settings_global, the last delete in the inherited order.
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteGlobalSettingsStmt.acquire();
    try {
      database.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        database.setTransactionSuccessful();
      } finally {
        database.endTransaction();
      }
    } finally {
      deleteGlobalSettingsStmt.release(_stmt);
    }
  }

  @Override
  public void deleteWizards() {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteWizardsStmt.acquire();
    try {
      database.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        database.setTransactionSuccessful();
      } finally {
        database.endTransaction();
      }
    } finally {
      deleteWizardsStmt.release(_stmt);
    }
  }

  @Override
  public void markDashboardSynced(final long syncTime) {
    // Runs first among the mark steps in markAllSynced, writing syncTime into every dashboard row.
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = updateDashboardSyncTimeStmt.acquire();
    int _argIndex = 1;
    // SQLite parameter indexes start at 1, so the single ? is index 1; syncTime is bound as a
    // 64-bit integer.
    _stmt.bindLong(_argIndex, syncTime);
    try {
      database.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        database.setTransactionSuccessful();
      } finally {
        database.endTransaction();
      }
    } finally {
      updateDashboardSyncTimeStmt.release(_stmt);
    }
  }

  @Override
  public void markEpgsSynced(final long syncTime) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = updateEpgsSyncTimeStmt.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, syncTime);
    try {
      database.beginTransaction();
      try {
        // Stamps every epgs row; no statement in this class updates epg_programs.
        _stmt.executeUpdateDelete();
        database.setTransactionSuccessful();
      } finally {
        database.endTransaction();
      }
    } finally {
      updateEpgsSyncTimeStmt.release(_stmt);
    }
  }

  @Override
  public void markFoldersSynced(final long syncTime) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = updateFoldersSyncTimeStmt.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, syncTime);
    try {
      database.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        database.setTransactionSuccessful();
      } finally {
        database.endTransaction();
      }
    } finally {
      updateFoldersSyncTimeStmt.release(_stmt);
    }
  }

  @Override
  public void markPlaylistChannelsSynced(final long syncTime) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = updatePlaylistChannelsSyncTimeStmt.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, syncTime);
    try {
      database.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        database.setTransactionSuccessful();
      } finally {
        database.endTransaction();
      }
    } finally {
      updatePlaylistChannelsSyncTimeStmt.release(_stmt);
    }
  }

  @Override
  public void markNotificationsSynced(final long syncTime) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = updateNotificationsSyncTimeStmt.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, syncTime);
    try {
      database.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        database.setTransactionSuccessful();
      } finally {
        database.endTransaction();
      }
    } finally {
      updateNotificationsSyncTimeStmt.release(_stmt);
    }
  }

  @Override
  public void markPlaylistsSynced(final long syncTime) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = updatePlaylistsSyncTimeStmt.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, syncTime);
    try {
      database.beginTransaction();
      try {
        // Playlists are stamped second, after dashboard, in markAllSynced; inside the outer
        // transaction, this order has no visible effect before the commit.
        _stmt.executeUpdateDelete();
        database.setTransactionSuccessful();
      } finally {
        database.endTransaction();
      }
    } finally {
      updatePlaylistsSyncTimeStmt.release(_stmt);
    }
  }

  @Override
  public void markGlobalSettingsSynced(final long syncTime) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = updateGlobalSettingsSyncTimeStmt.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, syncTime);
    try {
      database.beginTransaction();
      try {
        // Stamps settings_global, the last mark step before ParentControl.reset() in
        // markAllSynced.
        _stmt.executeUpdateDelete();
        database.setTransactionSuccessful();
      } finally {
        database.endTransaction();
      }
    } finally {
      updateGlobalSettingsSyncTimeStmt.release(_stmt);
    }
  }

  @Override
  public void markWizardsSynced(final long syncTime) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = updateWizardsSyncTimeStmt.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, syncTime);
    try {
      database.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        database.setTransactionSuccessful();
      } finally {
        database.endTransaction();
      }
    } finally {
      updateWizardsSyncTimeStmt.release(_stmt);
    }
  }

  @Override
  public void deleteDashboard() {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteDashboardStmt.acquire();
    try {
      database.beginTransaction();
      try {
        // Removes dashboard rows at -1; in deleteUnsynced it runs after folders and before
        // wizards.
        _stmt.executeUpdateDelete();
        database.setTransactionSuccessful();
      } finally {
        database.endTransaction();
      }
    } finally {
      deleteDashboardStmt.release(_stmt);
    }
  }
}
