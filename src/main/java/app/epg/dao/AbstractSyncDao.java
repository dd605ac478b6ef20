/*
 * Declares per-table delete and mark steps for sync bookkeeping as abstract methods, and fixes
 * their order in two concrete methods. markAllSynced does nothing unless
 * AppSettings.isSyncEnable() returns true. When it does run, it calls deleteUnsynced, then the
 * eight mark steps, then ParentControl.reset().
 */
package app.epg.dao;

import app.common.AppSettings;

import parentcontrol.ParentControl;

public abstract class AbstractSyncDao extends CursorSource {
  
  public void markAllSynced(long syncTime) {
    // Rows still marked sync_time=-1 are dropped first, then the rest get the new sync time.
    if(AppSettings.isSyncEnable()){
      // Deleting must come first: in SyncDao each mark step stamps every row of its table, which
      // would erase the -1 marker that the deletes look for.
      deleteUnsynced();
      
      markDashboardSynced(syncTime);
      markPlaylistsSynced(syncTime);
      markPlaylistChannelsSynced(syncTime);
      markEpgsSynced(syncTime);
      markFoldersSynced(syncTime);
      markWizardsSynced(syncTime);
      markNotificationsSynced(syncTime);
      markGlobalSettingsSynced(syncTime);
      // Reached only after every delete and mark step has returned without throwing.
      ParentControl.reset();
    }
  }
  public abstract void markDashboardSynced(long syncTime);
  public abstract void markEpgsSynced(long syncTime);
  public abstract void markPlaylistsSynced(long syncTime);
  public abstract void markPlaylistChannelsSynced(long syncTime);
  public abstract void markFoldersSynced(long syncTime);
  public abstract void markGlobalSettingsSynced(long syncTime);
  public abstract void markWizardsSynced(long syncTime);
  public abstract void markNotificationsSynced(long syncTime);

  /**
   * Runs seven deletes in a fixed order, playlists first and global settings last; SyncDao
   * overrides this method to wrap them in one transaction.
   */
  public void deleteUnsynced() {
    deletePlaylists();
    deleteEpgs();
    deleteFolders();
    deleteDashboard();
    deleteWizards();
    deleteNotifications();
    deleteGlobalSettings();
  }
  public abstract void deletePlaylists();
  public abstract void deleteFolders();
  public abstract void deleteEpgPrograms();
  public abstract void deleteWizards();
  public abstract void deleteNotifications();
  public abstract void deleteGlobalSettings();
  public abstract void deleteDashboard();
  public abstract void deleteEpgs();

}
