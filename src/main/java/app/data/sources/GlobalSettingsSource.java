package app.data.sources;

import java.util.List;

import app.json.JsonNode;
import app.json.JsonObject;

import app.database.DatabaseManager;

import app.model.Reminder;

import app.sync.model.EntityMap;
import app.sync.model.SyncEntity;
import app.sync.model.SyncRepository;

/**
 * Syncs the "settings_global" table. Its rows are Reminder objects kept through globalSettingsDao.
 */
public class GlobalSettingsSource extends SyncRepository {
    public JsonNode database;

    public GlobalSettingsSource(JsonNode database, long timestamp) {
        super("settings_global", timestamp);

        this.database = database;
    }

    @Override
    public EntityMap loadLocalItems() {

        EntityMap items = new EntityMap();

        List<Reminder> globalSettings = DatabaseManager.getDatabase().globalSettingsDao().getAll();

        for (Reminder globalSetting : globalSettings) {
            items.put(globalSetting.getId(), globalSetting);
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

                JsonNode tablesNode = database.get("tables");

                if (tablesNode != null && tablesNode.has(name)) {
                    for (JsonObject entry : (Iterable<JsonObject>) tablesNode.getArray(name)) {

                        Reminder globalSettingsItem = Reminder.fromJson(entry);

                        // Entries that fromJson turns into null are skipped.
                        if (globalSettingsItem != null) {
                            entities.put(globalSettingsItem.getId(), globalSettingsItem);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failure is only logged. Entries parsed before it stay, so the base map can be
            // partial.
            e.printStackTrace();
        }

        return entities;
    }

    @Override
    public void insertItem(SyncEntity entity) {
        Reminder item =  (Reminder) entity;
        DatabaseManager.getDatabase().globalSettingsDao().insert(item);
    }

    @Override
    public void updateItem(SyncEntity entity) {
        Reminder item =  (Reminder) entity;
        DatabaseManager.getDatabase().globalSettingsDao().update(item);
    }

    @Override
    public void deleteItem(SyncEntity entity) {
        DatabaseManager.getDatabase().globalSettingsDao().delete(entity.getId());
    }
}
