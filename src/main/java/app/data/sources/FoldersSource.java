/*
 * Moves folder rows between the local database and a JSON snapshot for syncing. loadLocalItems
 * reads every FolderItem through folderDao into an EntityMap keyed by id, and loadBaseItems builds
 * the same kind of map from the snapshot's "tables" object. The insert, update and delete
 * overrides each write one entity back through folderDao. The snapshot sits in the public database
 * field, which the constructor sets and each loadBaseItems call reads again.
 */
package app.data.sources;

import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.database.DatabaseManager;

import app.model.FolderItem;
import app.model.Record;

import app.sync.model.EntityMap;
import app.sync.model.SyncEntity;
import app.sync.model.SyncRepository;

public class FoldersSource extends SyncRepository {
    public JsonObject database;

    public FoldersSource(JsonObject database, long timestamp) {
        super("folders", timestamp);

        this.database = database;
    }

    @Override
    public EntityMap loadLocalItems() {

        EntityMap items = new EntityMap();

        List<FolderItem> folders = DatabaseManager.getDatabase().folderDao().getAll();

        for (FolderItem folder : folders) {
            items.put(folder.getId(), folder);
        }

        return items;
    }

    @Override
    public EntityMap loadBaseItems() {

        EntityMap entities = new EntityMap();

        try {
            // A null snapshot yields an empty map rather than an error.
            if (database != null) {

                JsonObject tablesNode = database.getAsJsonObject("tables");

                // The array is looked up by the inherited name field, and a missing "tables"
                // object or a missing key also yields an empty map.
                if (tablesNode != null && tablesNode.has(name)) {
                    for (JsonElement element : tablesNode.getAsJsonArray(name)) {
                        JsonObject entry = element.getAsJsonObject();

                        // Entries that fromJson turns into null are skipped below.
                        Record folderItem = FolderItem.fromJson(entry);

                        if (folderItem != null) {
                            entities.put(folderItem.getId(), folderItem);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failure such as an array element that is not a JSON object is only printed, and
            // the entries put before it are still returned.
            e.printStackTrace();
        }

        return entities;
    }

    @Override
    public void insertItem(SyncEntity entity) {
        FolderItem item =  (FolderItem) entity;
        DatabaseManager.getDatabase().folderDao().insert(item);
    }

    @Override
    public void updateItem(SyncEntity entity) {
        FolderItem item =  (FolderItem) entity;
        DatabaseManager.getDatabase().folderDao().update(item);
    }

    @Override
    public void deleteItem(SyncEntity entity) {
        FolderItem item =  (FolderItem) entity;
        // Deletion passes only the id to markDeleted, so no other field of the entity is used.
        DatabaseManager.getDatabase().folderDao().markDeleted(item.getId());
    }
}
