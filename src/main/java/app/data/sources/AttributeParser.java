/*
 * Links the "epgs" table to the generic sync in SyncRepository. loadLocalItems reads ProgramRecord
 * rows from the database, and loadBaseItems decodes the same table from the base JSON; both return
 * an EntityMap keyed by getId. The insert, update and delete hooks write a chosen entity back
 * through recordDao. The base JSON is given at construction and read again on each loadBaseItems
 * call.
 */
package app.data.sources;

import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.database.DatabaseManager;

import app.model.ProgramRecord;
import app.model.Record;

import app.sync.model.EntityMap;
import app.sync.model.SyncEntity;
import app.sync.model.SyncRepository;

/**
 * Syncs the "epgs" table (EPG sources, ProgramRecord rows) between the local database and the base
 * JSON. Every local row takes part, deleted ones included.
 */
public class AttributeParser extends SyncRepository {
    /**
     * Base snapshot whose "tables" object holds one JSON array per table name; may be null.
     */
    public JsonObject database;

    /**
     * The timestamp goes to SyncRepository unchanged, together with the table name.
     */
    public AttributeParser(JsonObject database, long timestamp) {
        super("epgs", timestamp);

        this.database = database;
    }

    @Override
    public EntityMap loadLocalItems() {

        EntityMap items = new EntityMap();

        List<ProgramRecord> records = DatabaseManager.getDatabase().recordDao().getAllActive();

        for (ProgramRecord record : records) {
            // Keyed by getId, so the local and base entries of one record share a key.
            items.put(record.getId(), record);
        }

        return items;
    }

    @Override
    public EntityMap loadBaseItems() {

        EntityMap entities = new EntityMap();

        try {
            // A null base, or one without this table, gives an empty base map rather than an
            // error.
            if (database != null) {

                // getAsJsonObject returns null when "tables" is missing, and throws when it is
                // present but not an object; the catch below then returns what was read so far.
                JsonObject tablesNode = database.getAsJsonObject("tables");

                if (tablesNode != null && tablesNode.has(name)) {
                    for (JsonElement element : tablesNode.getAsJsonArray(name)) {
                        JsonObject entry = element.getAsJsonObject();

                        Record record = ProgramRecord.fromJson(entry);

                        // Entries that fromJson turns into null are skipped.
                        if (record != null) {
                            entities.put(record.getId(), record);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failure mid-parse is only logged. Entries read before it stay, so the base map can
            // be partial.
            e.printStackTrace();
        }

        return entities;
    }

    @Override
    public void insertItem(SyncEntity entity) {
        // Only ProgramRecord entities are expected; any other type throws ClassCastException here.
        ProgramRecord item =  (ProgramRecord) entity;
        DatabaseManager.getDatabase().recordDao().insert(item);
    }

    @Override
    public void updateItem(SyncEntity entity) {
        ProgramRecord item =  (ProgramRecord) entity;
        // Same cast rule as insertItem; the row is rewritten through recordDao.
        DatabaseManager.getDatabase().recordDao().update(item);
    }

    @Override
    public void deleteItem(SyncEntity entity) {
        // Marks the row deleted (sync_time -1); the sync cleanup removes it later.
        DatabaseManager.getDatabase().recordDao().removeById(entity.getId());
    }
}
