package app.epg.dao;

import java.util.Iterator;
import java.util.List;

import app.defaults.ExpiringPlaylist;
import app.defaults.Playlist;

import app.model.PlaylistChannel;
import app.model.ProgramListItem;

import app.sync2.SyncSettings;

public abstract class ChannelDaoBase {
   public abstract List findAllSorted();

   public abstract List findAllChannelsInternal();

   public abstract long maxIndex();

   public abstract int countChannels();

   public abstract PlaylistChannel findById(long id);

   public abstract ExpiringPlaylist getGroupInfo(long id);

   /**
    * Positions are assigned by ProgramListItem.assignPositions after the rows are fetched.
    */
   public List getChannelsByGroup(long groupId) {
      List rows = this.findGroupRows(groupId);
      return ProgramListItem.assignPositions(rows);
   }

   public List getAllChannels() {
      List rows = this.findAllChannelsInternal();
      return ProgramListItem.assignPositions(rows);
   }

   public abstract List findAllRows();

   public List getAllRowsWithPositions() {
      return ProgramListItem.assignPositions(this.findAllRows());
   }

   public abstract List findByGroup(long groupId);

   public abstract List findAllChannelsRaw();

   public abstract void deleteAll();

   public abstract void clearGroup(long groupId);

   public abstract void deleteGroupRows(long groupId);

   public abstract void removeRows(long id);

   public abstract List findVisible();

   public abstract List findHidden();

   public abstract List findGroupRows(long groupId);

   public void deleteChannelsByGroup(long groupId) {
      this.deleteGroupRows(groupId);
      SyncSettings.onDataChanged();
   }

   // Replaces the group's channels, numbering them after the current highest key
   public void replaceChannels(long groupId, Playlist playlist) {
      // maxIndex is read after clearGroup, so it sees the table as clearGroup leaves it.
      this.clearGroup(groupId);
      // For example, a maxIndex of 10 and three channels give keys 11, 12 and 13.
      long channelKey = 1L + this.maxIndex();
      Iterator iterator = playlist.iterator();

      while (iterator.hasNext()) {
         // Entries are changed in place: each gets this groupId and the next key before the whole
         // playlist is written.
         PlaylistChannel channel = (PlaylistChannel) iterator.next();
         channel.databaseId = groupId;
         channel.channelKey = channelKey++;
      }

      // An empty playlist still clears the group, and insertChannelRows then receives an empty
      // list.
      this.insertChannelRows(playlist);
   }

   public abstract void insertChannelRow(PlaylistChannel channel);

   public abstract void insertChannelRows(List channels);

   public abstract int bulkInsert(List channels);

   public void insertChannel(PlaylistChannel channel) {
      this.insertChannelOptional(channel, true);
   }

   /**
    * prepareSave runs on every channel before a single bulkInsert. Unlike insertChannel, no sync
    * notification is sent, and the count returned by bulkInsert is dropped.
    */
   public void insertChannels(List channels) {
      Iterator iterator = channels.iterator();

      while (iterator.hasNext()) {
         PlaylistChannel channel = (PlaylistChannel) iterator.next();
         channel.prepareSave();
      }

      this.bulkInsert(channels);
   }

   public abstract void deleteChannelById(long id);

   public abstract void updateChannelRow(PlaylistChannel channel);

   /**
    * Writes through updateChannelRow after prepareSave. Sync is notified only when notify is true.
    */
   public void insertChannelOptional(PlaylistChannel channel, boolean notify) {
      channel.prepareSave();
      this.updateChannelRow(channel);
      if (notify) {
         SyncSettings.onDataChanged();
      }

   }

   public abstract void insertChannelFields(long id, String customName, String customIcon, boolean hidden, boolean localBookmark, long globalBookmarkId, int localIndex, int globalIndex, long lastOpenedTime, int channelNumber, int epgIndex, long epgChannelId, String epgChannelName, boolean onDashboard, int position);

   /**
    * Arguments must stay in insertChannelFields' parameter order. The id comes from getId().
    */
   public void insertChannelFull(PlaylistChannel channel) {
      this.insertChannelFields(channel.getId(), channel.customName, channel.customIcon, channel.hidden, channel.localBookmark, channel.globalBookmarkId, channel.localIndex, channel.globalIndex, channel.lastOpenedTime, channel.channelNumber, channel.epgIndex, channel.epgChannelId, channel.epgChannelName, channel.onDashboard, channel.position);
   }
}
