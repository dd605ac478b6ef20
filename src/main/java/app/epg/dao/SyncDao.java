package app.epg.dao;

import java.util.Collections;
import java.util.List;

import o00O00O.OooOOOO_2;

import o00oOoo.o0O00o00_2;
import o00oOoo.o0O0OOO0_2;

/**
 * Each table gets two prepared statements: one deletes rows with sync_time=-1 and one stamps every
 * row with a given time. Both are built once here and reused on every call.
 */
public final class SyncDao extends AbstractSyncDao {
  public final o0O00o00_2 database;

  public final o0O0OOO0_2 deletePlaylistsStmt;

  public final o0O0OOO0_2 deletePlaylistChannelsStmt;

  public final o0O0OOO0_2 deleteFoldersStmt;

  public final o0O0OOO0_2 deleteDashboardStmt;

  public final o0O0OOO0_2 deleteEpgProgramsStmt;

  public final o0O0OOO0_2 deleteEpgsStmt;

  public final o0O0OOO0_2 deleteWizardsStmt;

  public final o0O0OOO0_2 deleteNotificationsStmt;

  public final o0O0OOO0_2 deleteGlobalSettingsStmt;

  public final o0O0OOO0_2 updatePlaylistsSyncTimeStmt;

  public final o0O0OOO0_2 updatePlaylistChannelsSyncTimeStmt;

  public final o0O0OOO0_2 updateFoldersSyncTimeStmt;

  public final o0O0OOO0_2 updateDashboardSyncTimeStmt;

  public final o0O0OOO0_2 updateEpgsSyncTimeStmt;

  public final o0O0OOO0_2 updateWizardsSyncTimeStmt;

  public final o0O0OOO0_2 updateNotificationsSyncTimeStmt;

  public final o0O0OOO0_2 updateGlobalSettingsSyncTimeStmt;

  /**
   * All statements are created up front and share this one database, so none is built lazily
   * later.
   */
  public SyncDao(o0O00o00_2 database) {
    this.database = database;
    this.deletePlaylistsStmt = new o0O0OOO0_2(database) {
      @Override
      public String OooO0OO() {
        String _query = "DELETE FROM playlists WHERE sync_time=-1";
        return _query;
      }
    };
    this.deletePlaylistChannelsStmt = new o0O0OOO0_2(database) {
      @Override
      public String OooO0OO() {
        String _query = "DELETE FROM playlist_channels WHERE sync_time=-1";
        return _query;
      }
    };
    this.deleteFoldersStmt = new o0O0OOO0_2(database) {
      @Override
      public String OooO0OO() {
        String _query = "DELETE FROM folders WHERE sync_time=-1";
        return _query;
      }
    };
    this.deleteDashboardStmt = new o0O0OOO0_2(database) {
      @Override
      public String OooO0OO() {
        String _query = "DELETE FROM dashboard WHERE sync_time=-1";
        return _query;
      }
    };
    this.deleteEpgProgramsStmt = new o0O0OOO0_2(database) {
      @Override
      public String OooO0OO() {
        // Programs are matched through their epg's sid, so this only finds rows while those epgs
        // still have sync_time=-1. Once deleteEpgs has run it removes nothing, so it must run
        // first.
        String _query = "DELETE FROM epg_programs WHERE id IN (SELECT ep.id FROM epgs e, epg_programs ep WHERE e.sync_time=-1 AND e.sid=ep.sid_epg)";
        return _query;
      }
    };
    this.deleteEpgsStmt = new o0O0OOO0_2(database) {
      @Override
      public String OooO0OO() {
        String _query = "DELETE FROM epgs WHERE sync_time=-1";
        return _query;
      }
    };
    this.deleteWizardsStmt = new o0O0OOO0_2(database) {
      @Override
      public String OooO0OO() {
        String _query = "DELETE FROM wizards WHERE sync_time=-1";
        return _query;
      }
    };
    this.deleteNotificationsStmt = new o0O0OOO0_2(database) {
      @Override
      public String OooO0OO() {
        String _query = "DELETE FROM notifications WHERE sync_time=-1";
        return _query;
      }
    };
    this.deleteGlobalSettingsStmt = new o0O0OOO0_2(database) {
      @Override
      public String OooO0OO() {
        String _query = "DELETE FROM settings_global WHERE sync_time=-1";
        return _query;
      }
    };
    this.updatePlaylistsSyncTimeStmt = new o0O0OOO0_2(database) {
      @Override
      public String OooO0OO() {
        // There is no WHERE clause, so every row gets the bound time. Binding -1 would mark the
        // whole table for the next delete pass.
        String _query = "UPDATE playlists SET sync_time=?";
        return _query;
      }
    };
    this.updatePlaylistChannelsSyncTimeStmt = new o0O0OOO0_2(database) {
      @Override
      public String OooO0OO() {
        String _query = "UPDATE playlist_channels SET sync_time=?";
        return _query;
      }
    };
    this.updateFoldersSyncTimeStmt = new o0O0OOO0_2(database) {
      @Override
      public String OooO0OO() {
        String _query = "UPDATE folders SET sync_time=?";
        return _query;
      }
    };
    this.updateDashboardSyncTimeStmt = new o0O0OOO0_2(database) {
      @Override
      public String OooO0OO() {
        String _query = "UPDATE dashboard SET sync_time=?";
        return _query;
      }
    };
    this.updateEpgsSyncTimeStmt = new o0O0OOO0_2(database) {
      @Override
      public String OooO0OO() {
        String _query = "UPDATE epgs SET sync_time=?";
        return _query;
      }
    };
    this.updateWizardsSyncTimeStmt = new o0O0OOO0_2(database) {
      @Override
      public String OooO0OO() {
        String _query = "UPDATE wizards SET sync_time=?";
        return _query;
      }
    };
    this.updateNotificationsSyncTimeStmt = new o0O0OOO0_2(database) {
      @Override
      public String OooO0OO() {
        String _query = "UPDATE notifications SET sync_time=?";
        return _query;
      }
    };
    this.updateGlobalSettingsSyncTimeStmt = new o0O0OOO0_2(database) {
      @Override
      public String OooO0OO() {
        String _query = "UPDATE settings_global SET sync_time=?";
        return _query;
      }
    };
  }

  /**
   * Collections.emptyList is immutable, so callers that add to it get
   * UnsupportedOperationException.
   */
  public static List getEmptyList() {
    return Collections.emptyList();
  }

  @Override
  public void markAllSynced(final long syncTime) {
    database.OooO0OO();
    try {
      super.markAllSynced(syncTime);
      database.OooOooo();
    } finally {
      database.OooO0oo();
    }
  }

  @Override
  public void deleteUnsynced() {
    database.OooO0OO();
    try {
      super.deleteUnsynced();
      database.OooOooo();
    } finally {
      database.OooO0oo();
    }
  }

  @Override
  public void deleteEpgs() {
    database.OooO0O0();
    final OooOOOO_2 _stmt = deleteEpgsStmt.ʻ();
    try {
      database.OooO0OO();
      try {
        // The affected-row count is ignored, so zero matching rows is not an error.
        _stmt.executeUpdateDelete();
        database.OooOooo();
      } finally {
        database.OooO0oo();
      }
    } finally {
      deleteEpgsStmt.OooO0o(_stmt);
    }
  }

  @Override
  public void deleteEpgPrograms() {
    database.OooO0O0();
    final OooOOOO_2 _stmt = deleteEpgProgramsStmt.ʻ();
    try {
      database.OooO0OO();
      try {
        _stmt.executeUpdateDelete();
        database.OooOooo();
      } finally {
        database.OooO0oo();
      }
    } finally {
      deleteEpgProgramsStmt.OooO0o(_stmt);
    }
  }

  @Override
  public void deleteFolders() {
    database.OooO0O0();
    final OooOOOO_2 _stmt = deleteFoldersStmt.ʻ();
    try {
      database.OooO0OO();
      try {
        _stmt.executeUpdateDelete();
        database.OooOooo();
      } finally {
        database.OooO0oo();
      }
    } finally {
      deleteFoldersStmt.OooO0o(_stmt);
    }
  }

  @Override
  public void deletePlaylists() {
    database.OooO0O0();
    final OooOOOO_2 _stmt = deletePlaylistsStmt.ʻ();
    try {
      database.OooO0OO();
      try {
        _stmt.executeUpdateDelete();
        database.OooOooo();
      } finally {
        database.OooO0oo();
      }
    } finally {
      deletePlaylistsStmt.OooO0o(_stmt);
    }
  }

  @Override
  public void deleteNotifications() {
    database.OooO0O0();
    final OooOOOO_2 _stmt = deleteNotificationsStmt.ʻ();
    try {
      database.OooO0OO();
      try {
        _stmt.executeUpdateDelete();
        database.OooOooo();
      } finally {
        database.OooO0oo();
      }
    } finally {
      deleteNotificationsStmt.OooO0o(_stmt);
    }
  }

  @Override
  public void deleteGlobalSettings() {
    database.OooO0O0();
    final OooOOOO_2 _stmt = deleteGlobalSettingsStmt.ʻ();
    try {
      database.OooO0OO();
      try {
        _stmt.executeUpdateDelete();
        database.OooOooo();
      } finally {
        database.OooO0oo();
      }
    } finally {
      deleteGlobalSettingsStmt.OooO0o(_stmt);
    }
  }

  @Override
  public void deleteWizards() {
    database.OooO0O0();
    final OooOOOO_2 _stmt = deleteWizardsStmt.ʻ();
    try {
      database.OooO0OO();
      try {
        _stmt.executeUpdateDelete();
        database.OooOooo();
      } finally {
        database.OooO0oo();
      }
    } finally {
      deleteWizardsStmt.OooO0o(_stmt);
    }
  }

  @Override
  public void markDashboardSynced(final long syncTime) {
    database.OooO0O0();
    final OooOOOO_2 _stmt = updateDashboardSyncTimeStmt.ʻ();
    // Placeholder indexes start at 1, not 0.
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, syncTime);
    try {
      database.OooO0OO();
      try {
        _stmt.executeUpdateDelete();
        database.OooOooo();
      } finally {
        database.OooO0oo();
      }
    } finally {
      updateDashboardSyncTimeStmt.OooO0o(_stmt);
    }
  }

  @Override
  public void markEpgsSynced(final long syncTime) {
    database.OooO0O0();
    final OooOOOO_2 _stmt = updateEpgsSyncTimeStmt.ʻ();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, syncTime);
    try {
      database.OooO0OO();
      try {
        _stmt.executeUpdateDelete();
        database.OooOooo();
      } finally {
        database.OooO0oo();
      }
    } finally {
      updateEpgsSyncTimeStmt.OooO0o(_stmt);
    }
  }

  @Override
  public void markFoldersSynced(final long syncTime) {
    database.OooO0O0();
    final OooOOOO_2 _stmt = updateFoldersSyncTimeStmt.ʻ();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, syncTime);
    try {
      database.OooO0OO();
      try {
        _stmt.executeUpdateDelete();
        database.OooOooo();
      } finally {
        database.OooO0oo();
      }
    } finally {
      updateFoldersSyncTimeStmt.OooO0o(_stmt);
    }
  }

  @Override
  public void markPlaylistChannelsSynced(final long syncTime) {
    database.OooO0O0();
    final OooOOOO_2 _stmt = updatePlaylistChannelsSyncTimeStmt.ʻ();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, syncTime);
    try {
      database.OooO0OO();
      try {
        _stmt.executeUpdateDelete();
        database.OooOooo();
      } finally {
        database.OooO0oo();
      }
    } finally {
      updatePlaylistChannelsSyncTimeStmt.OooO0o(_stmt);
    }
  }

  @Override
  public void markNotificationsSynced(final long syncTime) {
    database.OooO0O0();
    final OooOOOO_2 _stmt = updateNotificationsSyncTimeStmt.ʻ();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, syncTime);
    try {
      database.OooO0OO();
      try {
        _stmt.executeUpdateDelete();
        database.OooOooo();
      } finally {
        database.OooO0oo();
      }
    } finally {
      updateNotificationsSyncTimeStmt.OooO0o(_stmt);
    }
  }

  @Override
  public void markPlaylistsSynced(final long syncTime) {
    database.OooO0O0();
    final OooOOOO_2 _stmt = updatePlaylistsSyncTimeStmt.ʻ();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, syncTime);
    try {
      database.OooO0OO();
      try {
        _stmt.executeUpdateDelete();
        database.OooOooo();
      } finally {
        database.OooO0oo();
      }
    } finally {
      updatePlaylistsSyncTimeStmt.OooO0o(_stmt);
    }
  }

  @Override
  public void markGlobalSettingsSynced(final long syncTime) {
    database.OooO0O0();
    final OooOOOO_2 _stmt = updateGlobalSettingsSyncTimeStmt.ʻ();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, syncTime);
    try {
      database.OooO0OO();
      try {
        _stmt.executeUpdateDelete();
        database.OooOooo();
      } finally {
        database.OooO0oo();
      }
    } finally {
      updateGlobalSettingsSyncTimeStmt.OooO0o(_stmt);
    }
  }

  @Override
  public void markWizardsSynced(final long syncTime) {
    database.OooO0O0();
    final OooOOOO_2 _stmt = updateWizardsSyncTimeStmt.ʻ();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, syncTime);
    try {
      database.OooO0OO();
      try {
        _stmt.executeUpdateDelete();
        database.OooOooo();
      } finally {
        database.OooO0oo();
      }
    } finally {
      updateWizardsSyncTimeStmt.OooO0o(_stmt);
    }
  }

  @Override
  public void deleteDashboard() {
    database.OooO0O0();
    final OooOOOO_2 _stmt = deleteDashboardStmt.ʻ();
    try {
      database.OooO0OO();
      try {
        _stmt.executeUpdateDelete();
        database.OooOooo();
      } finally {
        database.OooO0oo();
      }
    } finally {
      deleteDashboardStmt.OooO0o(_stmt);
    }
  }
}
