/*
 * Syncs ProgramReminder entities, fetched through playlistDao, between the local database and a
 * JSON snapshot. loadLocalItems keeps only the syncable rows from getPlaylistsWithoutSync, and
 * loadBaseItems parses every entry under this repository's key in the snapshot's "tables" object.
 * Both return an EntityMap keyed by id. The insert, update and delete overrides write one entity
 * at a time, and inserting also resets the entity's filter state.
 */
package app.data.sources;

import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.database.DatabaseManager;

import app.model.ProgramReminder;
import app.model.Record;

import app.sync.model.EntityMap;
import app.sync.model.SyncEntity;
import app.sync.model.SyncRepository;

public class PlaylistsSource extends SyncRepository {
    public JsonObject database;

    public PlaylistsSource(JsonObject database, long timestamp) {
        super("playlists", timestamp);

        this.database = database;
    }

    @Override
    public EntityMap loadLocalItems() {

        EntityMap items = new EntityMap();

        List<ProgramReminder> reminders = DatabaseManager.getDatabase().playlistDao().getPlaylistsWithoutSync();

        for (ProgramReminder reminder : reminders) {

            // Rows that fail isSyncable are left out of the local map.
            if (reminder.isSyncable()) {
                items.put(reminder.getId(), reminder);
            }
        }

        return items;
    }

    @Override
    public EntityMap loadBaseItems() {

        EntityMap entities = new EntityMap();

        try {
            // A null snapshot, a missing "tables" object or a missing array each give an empty
            // map.
            if (database != null) {

                JsonObject tablesNode = database.getAsJsonObject("tables");

                if (tablesNode != null && tablesNode.has(name)) {
                    for (JsonElement element : tablesNode.getAsJsonArray(name)) {
                        JsonObject entry = element.getAsJsonObject();

                        // Null results from fromJson are skipped below.
                        Record playlistItem = ProgramReminder.fromJson(entry);

                        if (playlistItem != null) {
                            entities.put(playlistItem.getId(), playlistItem);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A parse failure is only printed, and the entities collected before it are returned.
            e.printStackTrace();
        }

        return entities;
    }

    @Override
    public void insertItem(SyncEntity entity) {
        ProgramReminder item =  (ProgramReminder) entity;
        // The passed entity's filterState is reset before the row is written, so an inserted
        // playlist does not keep the filter state it carried; updateItem does not reset it.
        item.filterState.reset();

        DatabaseManager.getDatabase().playlistDao().insertPlaylistRow(item);
    }

    @Override
    public void updateItem(SyncEntity entity) {
        ProgramReminder item =  (ProgramReminder) entity;
        DatabaseManager.getDatabase().playlistDao().updatePlaylistRow(item);
    }

    @Override
    public void deleteItem(SyncEntity entity) {
        // Only the id is needed, so the entity is not cast.
        DatabaseManager.getDatabase().playlistDao().deletePlaylist(entity.getId());
    }
}
