/*
 * Syncs Channel entities, read through playlistDao2, between the local database and a JSON
 * snapshot. loadLocalItems maps every row from findAllPlaylists by id, and loadBaseItems builds
 * the same map from the snapshot's "tables" object. The insert, update and delete overrides apply
 * one entity each. The snapshot is held in the public database field and read on every
 * loadBaseItems call.
 */
package app.data.sources;

import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.database.DatabaseManager;

import app.model.Channel;
import app.model.Record;

import app.sync.model.EntityMap;
import app.sync.model.SyncEntity;
import app.sync.model.SyncRepository;

public class WizardsSource extends SyncRepository {
    public JsonObject database;

    public WizardsSource(JsonObject database, long timestamp) {
        super("wizards", timestamp);

        this.database = database;
    }

    @Override
    public EntityMap loadLocalItems() {

        EntityMap items = new EntityMap();

        List<Channel> channels = DatabaseManager.getDatabase().playlistDao2().findAllPlaylists();

        for (Channel channel : channels) {
            items.put(channel.getId(), channel);
        }

        return items;
    }

    @Override
    public EntityMap loadBaseItems() {

        EntityMap entities = new EntityMap();

        try {
            // A null snapshot, a missing "tables" object or no array under the inherited name all
            // give an empty map.
            if (database != null) {

                JsonObject tablesNode = database.getAsJsonObject("tables");

                if (tablesNode != null && tablesNode.has(name)) {
                    for (JsonElement element : tablesNode.getAsJsonArray(name)) {
                        JsonObject entry = element.getAsJsonObject();

                        // Entries that fromJson returns as null are skipped.
                        Record channel = Channel.fromJson(entry);

                        if (channel != null) {
                            entities.put(channel.getId(), channel);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A parse failure is only printed, and the entries put before it are returned.
            e.printStackTrace();
        }

        return entities;
    }

    @Override
    public void insertItem(SyncEntity entity) {
        Channel channel =  (Channel) entity;
        // Every channel inserted here is stored as subscribed, whatever the snapshot held, while
        // updateItem leaves the flag as it is.
        channel.subscribed = true;

        DatabaseManager.getDatabase().playlistDao2().insertPlaylist(channel);
    }

    @Override
    public void updateItem(SyncEntity entity) {
        Channel channel =  (Channel) entity;
        DatabaseManager.getDatabase().playlistDao2().updatePlaylist(channel);
    }

    @Override
    public void deleteItem(SyncEntity entity) {
        DatabaseManager.getDatabase().playlistDao2().deletePlaylistById(entity.getId());
    }
}
