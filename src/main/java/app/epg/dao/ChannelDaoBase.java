package app.epg.dao;

import java.util.Iterator;
import java.util.List;

import app.defaults.ExpiringPlaylist;
import app.defaults.Playlist;

import app.model.PlaylistChannel;
import app.model.ProgramListItem;

import app.sync2.SyncSettings;

public abstract class ChannelDaoBase {
   public abstract List getTvHomeChannels();

   public abstract List getAllByName();

   public abstract long getMaxId();

   public abstract int getMaxTvhomeOrder();

   public abstract PlaylistChannel getBySid(long id);

   public abstract ExpiringPlaylist getPlaylistBySid(long id);

   public ExpiringPlaylist getPlaylistChannels(long id) {
      return this.getPlaylistBySid(id);
   }

   /**
    * Positions are assigned by ProgramListItem.assignPositions after the rows are fetched.
    */
   public List getChannelsByGroup(long groupId) {
      List rows = this.getByPlaylist(groupId);
      return ProgramListItem.assignPositions(rows);
   }

   public List getAllChannels() {
      List rows = this.getAllByName();
      return ProgramListItem.assignPositions(rows);
   }

   public abstract List getBookmarks();

   public List getAllRowsWithPositions() {
      return ProgramListItem.assignPositions(this.getBookmarks());
   }

   public abstract List getBookmarksByGlobal(long groupId);

   public abstract List getSyncedChannels();

   public abstract void resetUseTimes();

   public abstract void deleteByPlaylist(long groupId);

   public abstract void resetSyncByPlaylist(long groupId);

   public abstract void resetBookmark(long id);

   public abstract List getDashboardChannels();

   public abstract List getRecentlyUsed();

   public abstract List getByPlaylist(long groupId);

   public void deleteChannelsByGroup(long groupId) {
      this.resetSyncByPlaylist(groupId);
      SyncSettings.onDataChanged();
   }

   // Replaces the group's channels, numbering them after the current highest key
   public void replaceChannels(long groupId, Playlist playlist) {
      // getMaxId is read after deleteByPlaylist, so it sees the table as deleteByPlaylist leaves it.
      this.deleteByPlaylist(groupId);
      // For example, a getMaxId of 10 and three channels give keys 11, 12 and 13.
      long channelKey = 1L + this.getMaxId();
      Iterator iterator = playlist.iterator();

      while (iterator.hasNext()) {
         // Entries are changed in place: each gets this groupId and the next key before the whole
         // playlist is written.
         PlaylistChannel channel = (PlaylistChannel) iterator.next();
         channel.databaseId = groupId;
         channel.channelKey = channelKey++;
      }

      // An empty playlist still clears the group, and insertChannels2 then receives an empty
      // list.
      this.insertChannels2(playlist);
   }

   public abstract void insertChannel2(PlaylistChannel channel);

   public abstract void insertChannels2(List channels);

   public abstract int updateChannels(List channels);

   public void insertChannel(PlaylistChannel channel) {
      this.insertChannelOptional(channel, true);
   }

   /**
    * markInserted runs on every channel before a single updateChannels. Unlike insertChannel, no sync
    * notification is sent, and the count returned by updateChannels is dropped.
    */
   public void insertChannels(List channels) {
      Iterator iterator = channels.iterator();

      while (iterator.hasNext()) {
         PlaylistChannel channel = (PlaylistChannel) iterator.next();
         channel.prepareSave();
      }

      this.updateChannels(channels);
   }

   public abstract void resetBookmarkBySid(long id);

   public abstract void updateChannel(PlaylistChannel channel);

   /**
    * Writes through updateChannel after markInserted. Sync is notified only when notify is true.
    */
   public void insertChannelOptional(PlaylistChannel channel, boolean notify) {
      channel.prepareSave();
      this.updateChannel(channel);
      if (notify) {
         SyncSettings.onDataChanged();
      }

   }

   public abstract void updateUserSettings(long id, String customName, String customIcon, boolean hidden, boolean localBookmark, long globalBookmarkId, int bookmarkOrder, int bookmarkListOrder, long lastOpenedTime, int useCount, int order, long epgChannelId, String epgChannelName, boolean onDashboard, int catchupState);

   /**
    * Arguments must stay in updateUserSettings' parameter order. The id comes from getId().
    */
   public void updateChannelUserSettings(PlaylistChannel channel) {
      this.updateUserSettings(channel.getId(), channel.customName, channel.customIcon, channel.hidden, channel.localBookmark, channel.globalBookmarkId, channel.localIndex, channel.globalIndex, channel.lastOpenedTime, channel.channelNumber, channel.epgIndex, channel.epgChannelId, channel.epgChannelName, channel.onDashboard, channel.catchupState);
   }
}
