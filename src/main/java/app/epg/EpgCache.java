/*
 * Links playlist channels to EPG channels, then reads the programs airing now for the linked
 * channels. loadPrograms tries several matches in turn against the EpgCrossIndex built in the
 * constructor. It records each hit through applyMatch into channelIds (channel key to EPG program
 * id) and channelNames, then clears the index. getChannelFilter joins the EPG ids into the filter
 * that queryPrograms passes to the upcoming-programs query, and queryPrograms maps each row back
 * to every channel key that shares its EPG id. The filter is cached on first use, so loadPrograms
 * has to run before the first getChannelFilter call.
 */
package app.epg;

import android.database.Cursor;
import android.text.TextUtils;

import app.common.AppSettings;
import app.database.DatabaseManager;
import app.defaults.StringValue;
import app.model.PlaylistChannel;
import app.model.ProgramEvent;
import app.model.ProgramReminder;
import app.util2.LoadTimer;
import app.util2.StringUtils;

import com.calrinor.iptv.BaseApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EpgCache {
  public EpgCrossIndex store;
  public KeysByValueMap channelIds = new KeysByValueMap();
  public EpgIndexMap channelNames = new EpgIndexMap();
  public StringValue channelFilter;
  public int queryLimit = AppSettings.getEpgLimitLines();

  /**
   * Builds the lookup index for the given source straight away; loadPrograms reads it and clears
   * it when it finishes.
   */
  public EpgCache(long sourceId) {
    store = new EpgCrossIndex();
    store.buildIndex(sourceId);
  }

  public void loadPrograms(List musicList) {
    channelIds.clear();
    channelNames.clear();

    // Maps each reminder row's id to its start time; channels are looked up here by databaseId,
    // and the start time becomes the first argument to findEntry.
    HashMap<Long, Long> map = new HashMap<>();
    List<ProgramReminder> reminders = DatabaseManager.getDatabase().playlistDao().getAllPlaylistRows();
    if (reminders != null)
      for (ProgramReminder reminder : reminders)
        map.put(reminder.getId(), reminder.startTime);

    if (musicList != null) {
      for (Object category : musicList) {
        PlaylistChannel channel = (PlaylistChannel) category;
        EpgEntry entry = null;
        // An explicit EPG link is tried first and wins outright: on a hit, every other lookup for
        // this channel is skipped.
        if (channel.hasEpgLinkName()) {
          entry = store.findByKey(EpgEntry.buildKey(channel.epgChannelId, channel.epgChannelName));
          if (entry != null) {
            applyMatch(channel, entry);
            continue;
          }
        }

        // No continue follows this match, so if the channel also has a reminder, a later hit from
        // findEntry or the tvgName lookup calls applyMatch again and overwrites both maps under
        // the same channel key.
        entry = store.findByName(channel.getDisplayName().toLowerCase());
        if (entry != null) applyMatch(channel, entry);

        Long reminder = map.get(channel.databaseId);

        if (reminder != null) {
          entry = store.findEntry(reminder, channel.tvgId);
          if (entry != null) {
            applyMatch(channel, entry);
            continue;
          }

          entry = store.findByName(channel.tvgName);
          if (entry != null) {
            applyMatch(channel, entry);
          }
        }
      }
    }

    // Clears the lookup index after the loop; the index is only built in the constructor.
    store.clearIndex();
  }

  public void putChannelId(long id, long id2) {
    channelIds.put(id, id2);
  }

  public void putChannelName(long id, String name) {
    channelNames.put(id, name);
  }

  public EpgIndexMap getChannelNames() {
    return channelNames;
  }

  public StringValue getChannelFilter() {
    // Built on the first call and reused afterwards; for EPG ids 7 and 9 it holds "7,9" in HashMap
    // iteration order, and ids added later do not appear in it.
    if (channelFilter == null) channelFilter = new StringValue(StringUtils.join(channelIds.values(), ","));
    return channelFilter;
  }

  public KeysByValueMap getChannelIds() {
    return channelIds;
  }

  public ChannelNameIndex queryPrograms(LoadTimer logger) {
    ChannelNameIndex map = null;
    logger.elapsedSince("start query");

    // Read once, so every row is compared against the same instant.
    Long byMillis = BaseApplication.getCurrentTime();
    long now = byMillis;
    Cursor cursor =
        DatabaseManager.getDatabase().epgRepository().queryUpcomingPrograms(getChannelFilter(), queryLimit, byMillis);

    logger.elapsedSince("end query");
    logger.elapsedSince("start hash");

    if (cursor != null) {
      map = new ChannelNameIndex(channelNames);
      int programIndex = cursor.getColumnIndex("id"),
          channelReminder = cursor.getColumnIndex("uid_channel"),
          lastEpgReminder = cursor.getColumnIndex("id_channel"),
          otherEpgReminder = cursor.getColumnIndex("sid_epg"),
          startIndex = cursor.getColumnIndex("time_start"),
          endIndex = cursor.getColumnIndex("time_end"),
          byDays = cursor.getColumnIndex("title"),
          titleIndex = cursor.getColumnIndex("category_tags");

      long id = 0;
      boolean matches = false;

      for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
        Long channelUid = cursor.getLong(channelReminder);
        // One EPG row can feed several playlist channels: with channelIds {1→7, 2→7}, a row whose
        // uid is 7 yields keys [1, 2], and the program is added under both.
        ArrayList<Long> channelKeys = channelIds.keysForValue(channelUid);
        long reminderStart = cursor.getLong(startIndex);
        long reminderEnd = cursor.getLong(endIndex);

        // The time check is done once per channel, on its first row
        if (!channelUid.equals(id)) {
          id = channelUid;
          // Bounds are strict and come from the channel's first row, which relies on a channel's
          // rows being adjacent in the cursor. For example, with now 1000 and a first row spanning
          // 900 to 1100, all of that channel's rows are kept; with now 900, all of them are
          // skipped.
          matches = now > reminderStart && now < reminderEnd;
        }

        if (!matches) {
          logger.elapsedSince(channelUid + " - skipped (not in time period)");
          continue;
        }

        ProgramEvent item = new ProgramEvent(cursor.getLong(programIndex));
        item.updatedAt = cursor.getLong(otherEpgReminder);
        item.title = cursor.getString(lastEpgReminder);
        item.startTime = reminderStart;
        item.endTime = reminderEnd;
        item.subtitle = cursor.getString(byDays);
        item.status.value = cursor.getString(titleIndex);

        for (Long key : channelKeys) map.addProgram(key, item);
      }
      cursor.close();
    }
    logger.elapsedSince("end hash");
    return map;
  }

  /**
   * Records the EPG id for the channel key, and stores the EPG title as the name only when it is
   * non-empty, so an empty title leaves any earlier name in place.
   */
  public void applyMatch(PlaylistChannel channel, EpgEntry reminder) {
    putChannelId(channel.channelKey, reminder.programId);
    if (!TextUtils.isEmpty(reminder.title)) putChannelName(channel.channelKey, reminder.title);
  }

  public class KeysByValueMap extends HashMap<Long, Long> {
    /** Returns all keys that map to the given value. */
    public ArrayList<Long> keysForValue(Long key) {
      ArrayList<Long> keys = new ArrayList<Long>();

      // Scans every entry of the enclosing cache's channelIds on each call, not the entries of
      // this map.
      for (Map.Entry<Long, Long> entry : getChannelIds().entrySet()) {
        if (entry.getValue().equals(key)) keys.add(entry.getKey());
      }

      return keys;
    }
  }
}
