/*
 * Abstract access to favorite rows, looked up by key or id, with counts, index and key setters,
 * and row insert and update. The one concrete method writes a list's order into stored indexes
 * through setIndex.
 */
package app.epg.dao;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.model.FavoriteItem;

import data.channel.ChannelRecord;

public abstract class IndexedDaoBase {
   public abstract List getByKey(String key);

   public abstract int countByKey(String key);

   public abstract int countById(long id);

   public abstract int setIndex(long id, int index);

   public abstract FavoriteItem getRowById(long id);

   public abstract int setKeyIndex(long id, String key);

   public abstract long insertRow(FavoriteItem item);

   public abstract void updateRow(FavoriteItem item);

   // Stores the list order as 1-based indexes
   public void bindIndexes(ArrayList records) {
      int index = 1;

      ChannelRecord record;
      // setIndex runs in the loop update after record is assigned. Records with ids 5, 9 and 2 get
      // indexes 1, 2 and 3. An empty list makes no calls.
      for (Iterator iterator = records.iterator(); iterator.hasNext(); this.setIndex(record.id, index++)) {
         record = (ChannelRecord) iterator.next();
      }

   }
}
