/*
 * Syncs ProgramNotification entities between settingsDao and a JSON snapshot. loadLocalItems
 * builds an EntityMap keyed by id from all stored rows, and loadBaseItems builds one from the
 * snapshot's "tables" object. The insert, update and delete overrides write single entities back.
 * applyChanges wraps the inherited version and, only when that reports an update, calls
 * NotificationReceiver.handlePendingNotification, so pending notifications are handled after a
 * pass that changed something.
 */
package app.data.sources;

import android.content.Context;

import com.calrinor.iptv.notifications.NotificationReceiver;

import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.database.DatabaseManager;

import app.model.ProgramNotification;

import app.sync.model.EntityMap;
import app.sync.model.SyncEntity;
import app.sync.model.SyncRepository;

public class NotificationsSource extends SyncRepository {
    public JsonObject database;

    public NotificationsSource(JsonObject database, long timestamp) {
        super("notifications", timestamp);

        this.database = database;
    }

    @Override
    public EntityMap loadLocalItems() {

        EntityMap items = new EntityMap();

        List<ProgramNotification> notifications = DatabaseManager.getDatabase().settingsDao().getAllSettings();

        for (ProgramNotification notification : notifications) {
            items.put(notification.getId(), notification);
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

                        // Entries that fromJson returns as null are skipped below.
                        ProgramNotification notificationItem = ProgramNotification.fromJson(entry);

                        if (notificationItem != null) {
                            entities.put(notificationItem.getId(), notificationItem);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A parse failure is only printed, and the entities put so far are returned.
            e.printStackTrace();
        }

        return entities;
    }

    @Override
    public void insertItem(SyncEntity entity) {
        ProgramNotification item =  (ProgramNotification) entity;
        DatabaseManager.getDatabase().settingsDao().insertSetting(item);
    }

    @Override
    public boolean applyChanges(Context context, long timestamp) {
        // The inherited applyChanges runs first, and its result both decides the extra step and is
        // returned unchanged.
        boolean updated = super.applyChanges(context, timestamp);

        if (updated) {
            NotificationReceiver.handlePendingNotification();
        }

        return updated;
    }

    @Override
    public void updateItem(SyncEntity entity) {
        DatabaseManager.getDatabase().settingsDao().updateSetting((ProgramNotification) entity);
    }

    @Override
    public void deleteItem(SyncEntity entity) {
        ProgramNotification item =  (ProgramNotification) entity;
        // Only the id of the notification is used to delete its row.
        DatabaseManager.getDatabase().settingsDao().deleteSettingById(item.getId());
    }
}
