/*
 * Moves Reminder entities between the local database and a JSON snapshot for syncing.
 * loadLocalItems collects every row from epgDao2().findAllEpgs() into an EntityMap keyed by id,
 * and loadBaseItems builds the same map from the snapshot's "tables" object. insertItem,
 * updateItem and deleteItem each apply one entity through epgDao2. The snapshot is read from the
 * public database field on each loadBaseItems call, so replacing that field changes what later
 * loads return.
 */
package app.data.sources;

import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.database.DatabaseManager;

import app.model.Reminder;

import app.sync.model.EntityMap;
import app.sync.model.SyncEntity;
import app.sync.model.SyncRepository;

public class GlobalSettingsSource extends SyncRepository {
    public JsonObject database;

    public GlobalSettingsSource(JsonObject database, long timestamp) {
        super("settings_global", timestamp);

        this.database = database;
    }

    @Override
    public EntityMap loadLocalItems() {

        EntityMap items = new EntityMap();

        List<Reminder> globalSettings = DatabaseManager.getDatabase().epgDao2().findAllEpgs();

        for (Reminder globalSetting : globalSettings) {
            items.put(globalSetting.getId(), globalSetting);
        }

        return items;
    }

    @Override
    public EntityMap loadBaseItems() {

        EntityMap entities = new EntityMap();

        try {
            // A null snapshot gives an empty map.
            if (database != null) {

                JsonObject tablesNode = database.getAsJsonObject("tables");

                // A missing "tables" object or no array under the inherited name also gives an
                // empty map.
                if (tablesNode != null && tablesNode.has(name)) {
                    for (JsonElement element : tablesNode.getAsJsonArray(name)) {
                        JsonObject entry = element.getAsJsonObject();

                        // Entries that fromJson returns as null are left out.
                        Reminder globalSettingsItem = Reminder.fromJson(entry);

                        if (globalSettingsItem != null) {
                            entities.put(globalSettingsItem.getId(), globalSettingsItem);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while parsing is only printed, and the entities collected before it are
            // still returned.
            e.printStackTrace();
        }

        return entities;
    }

    @Override
    public void insertItem(SyncEntity entity) {
        Reminder item =  (Reminder) entity;
        DatabaseManager.getDatabase().epgDao2().insertEpg(item);
    }

    @Override
    public void updateItem(SyncEntity entity) {
        Reminder item =  (Reminder) entity;
        DatabaseManager.getDatabase().epgDao2().updateEpg(item);
    }

    @Override
    public void deleteItem(SyncEntity entity) {
        // Deletion needs no cast because it passes only the id, so any SyncEntity works here.
        DatabaseManager.getDatabase().epgDao2().deleteEpg(entity.getId());
    }
}
