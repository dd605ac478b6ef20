/*
 * Links the "dashboard" table to the generic sync in SyncRepository. loadLocalItems lists
 * StreamItem rows from listItemRepository, and loadBaseItems decodes the same table from the base
 * JSON; both are keyed by getId. The insert, update and delete hooks write a chosen entity back
 * through the same repository. The base JSON is fixed at construction.
 */
package app.data.sources;

import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.database.DatabaseManager;

import app.model.StreamItem;
import app.model.Record;

import app.sync.model.EntityMap;
import app.sync.model.SyncEntity;
import app.sync.model.SyncRepository;

/**
 * Syncs the "dashboard" table (StreamItem rows) between the local database and the base JSON.
 * Every local row takes part, deleted ones included.
 */
public class IndexedEntry extends SyncRepository {
    /**
     * Base snapshot whose "tables" object holds one JSON array per table name; may be null.
     */
    public JsonObject database;

    /**
     * The timestamp goes to SyncRepository unchanged, together with the table name.
     */
    public IndexedEntry(JsonObject database, long timestamp) {
        super("dashboard", timestamp);

        this.database = database;
    }

    @Override
    public EntityMap loadLocalItems() {

        EntityMap items = new EntityMap();

        List<StreamItem> streamItems = DatabaseManager.getDatabase().listItemRepository().loadPlaylists();

        for (StreamItem streamItem : streamItems) {
            // Keyed by getId, so the local and base entries of one item share a key.
            items.put(streamItem.getId(), streamItem);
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

                JsonObject tablesNode = database.getAsJsonObject("tables");

                if (tablesNode != null && tablesNode.has(name)) {
                    // getAsJsonArray throws when the table entry is not an array, and
                    // getAsJsonObject throws for a non-object element; either way the catch keeps
                    // the entries read so far.
                    for (JsonElement element : tablesNode.getAsJsonArray(name)) {
                        JsonObject entry = element.getAsJsonObject();

                        Record streamItem = StreamItem.fromJson(entry);

                        // Entries that fromJson turns into null are skipped.
                        if (streamItem != null) {
                            entities.put(streamItem.getId(), streamItem);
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
        // Only StreamItem entities are expected; any other type throws ClassCastException here.
        StreamItem item =  (StreamItem) entity;
        DatabaseManager.getDatabase().listItemRepository().insertItem(item);
    }

    @Override
    public void updateItem(SyncEntity entity) {
        StreamItem item =  (StreamItem) entity;
        DatabaseManager.getDatabase().listItemRepository().updateItem(item);
    }

    @Override
    public void deleteItem(SyncEntity entity) {
        StreamItem item =  (StreamItem) entity;
        // Unlike the EPG sync, the whole item goes to the repository for deletion, not just its
        // id.
        DatabaseManager.getDatabase().listItemRepository().deleteItem(item);
    }
}
