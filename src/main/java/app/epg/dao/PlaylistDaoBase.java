/*
 * Abstract access to playlist rows, read as ProgramReminder objects. existsByName is true only
 * when countByName is above zero. insertPlaylist and updatePlaylist write the row and then notify
 * sync, and updatePlaylist first prepares the object for saving.
 */
package app.epg.dao;

import java.util.List;

import app.model.ProgramReminder;

import app.sync2.SyncSettings;

public abstract class PlaylistDaoBase {
   public abstract List getAllPlaylists();

   public abstract int countPlaylists();

   public abstract List getPlaylistsByName(String name);

   public abstract List getPlaylistsSorted();

   public abstract List getAllPlaylistRows();

   public abstract List getActivePlaylists();

   public abstract List getPlaylistsWithSync();

   public abstract List getPlaylistsWithoutSync();

   public abstract void deletePlaylist(long id);

   public abstract ProgramReminder getPlaylistById(long id);

   public abstract int countByName(String name);

   public boolean existsByName(String name) {
      return this.countByName(name) > 0;
   }

   public abstract void insertPlaylistRow(ProgramReminder reminder);

   public abstract void updatePlaylistRow(ProgramReminder reminder);

   public abstract void setPlaylistFlag(long id, boolean flag);

   public abstract void setPlaylistTime(long id, long time);

   public abstract void setClientLastRefresh(long id, long time);

   public abstract void markChanged(long id);

   public void insertPlaylist(ProgramReminder reminder) {
      this.insertPlaylistRow(reminder);
      SyncSettings.onDataChanged();
   }

   public void updatePlaylist(ProgramReminder reminder) {
      if (!reminder.active) {
         // An inactive playlist is stored with startTime -1 before prepareSave and the write, so
         // the cleared time is what gets saved.
         reminder.startTime = -1L;
      }

      reminder.prepareSave();
      this.updatePlaylistRow(reminder);
      SyncSettings.onDataChanged();
   }
}
