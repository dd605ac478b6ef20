/*
 * Abstract access to ProgramRecord rows, with sync-aware helpers on top of the subclass queries.
 * The insert and delete-by-update helpers call prepareSave before writing and notify sync
 * afterward. updateWithParent reads the stored row first so its source id survives the update.
 */
package app.epg.dao;

import java.util.List;

import app.model.ProgramRecord;

import app.sync2.SyncSettings;

import androidx.lifecycle.LiveData;

public abstract class RecordDaoBase {
   public abstract List getAll();

   public abstract List getAllActive();

   public abstract List getAllSorted();

   public abstract ProgramRecord getEntity(long id);

   public abstract LiveData getById(long id);

   public abstract long insert(ProgramRecord record);

   public abstract void deleteById(long id);

   public abstract void removeById(long id);

   public abstract void update(ProgramRecord record);

   public abstract void setParent(long id, long parentId);

   public abstract void setFlag(long id, boolean flag);

   public abstract void setTime(long id, long time);

   public abstract void setState(long id, int state);

   public abstract List getAllRecords();

   public abstract List getAllList();

   public abstract List getByKey(String key);

   public abstract List getByName(String name);

   public abstract List search(String first, String second, String third, String fourth);

   public boolean hasAny() {
      List records = this.getAllList();
      // Both null and an empty list count as having no records.
      return records != null && records.size() > 0;
   }

   public long insertWithTransaction(ProgramRecord record) {
      record.prepareSave();
      // Returns the id from insert after prepareSave, then notifies sync. No transaction is opened
      // here.
      long id = this.insert(record);
      SyncSettings.onDataChanged();
      return id;
   }

   public void deleteWithIndex(long id) {
      // removeById runs before deleteById for the same id.
      this.removeById(id);
      this.deleteById(id);
   }

   // Keeps the parent key of the stored record
   public void updateWithParent(ProgramRecord record) {
      ProgramRecord stored = this.getEntity(record.getId());
      // With no stored row, the record's own sourceId is written unchanged.
      if (stored != null) {
         record.metrics.sourceId = stored.metrics.sourceId;
      }

      this.update(record);
   }

   public void deleteRecord(ProgramRecord record) {
      record.prepareSave();
      // The record is saved through update rather than removed, with prepareSave first and a sync
      // notification after.
      this.update(record);
      SyncSettings.onDataChanged();
   }
}
