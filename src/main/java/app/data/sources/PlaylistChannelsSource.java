/*
 * Syncs PlaylistChannel entities between channelDao and a JSON snapshot, using its own merge.
 * loadBaseItems first records the sync_sid of every snapshot playlist in syncedPlaylistIds, then
 * keeps only the channels whose databaseId is in that set. loadLocalItems keeps stored channels
 * that are syncable or have never been synced. buildMergeResult clears the dirty flag, reloads,
 * and runs mergeItems, which combines the inherited localItems and baseItems maps into one result
 * stamped with the given timestamp and marks the repository dirty where the two sides disagree.
 */
package app.data.sources;

import java.util.HashSet;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.database.DatabaseManager;

import app.model.PlaylistChannel;

import app.sync2.ChangeType;

import app.sync.model.EntityMap;
import app.sync.model.SyncEntity;
import app.sync.model.SyncRepository;

public class PlaylistChannelsSource extends SyncRepository {

    public JsonObject database;

    /**
     * Filled by loadBaseItems and never cleared in this class, so ids from earlier loads stay in
     * the set.
     */
    public HashSet<Long> syncedPlaylistIds;

    public PlaylistChannelsSource(JsonObject database, long timestamp) {
        super("playlist_channels", timestamp);

        this.database = database;

        syncedPlaylistIds = new HashSet<>();
    }

    @Override
    public EntityMap loadLocalItems() {

        EntityMap items = new EntityMap();

        List<PlaylistChannel> entities = DatabaseManager.getDatabase().channelDao().getSyncedChannels();

        for (PlaylistChannel channel : entities) {

            // A syncTime of 0 admits a channel even when isSyncable is false.
            if (channel.syncTime == 0 || channel.isSyncable()) {
                items.put(channel.getId(), channel);
            }
        }

        return items;
    }

    @Override
    public EntityMap loadBaseItems() {

        EntityMap entities = new EntityMap();

        try {
            if (database != null) {

                JsonObject tablesNode = database.getAsJsonObject("tables");

                // collect the ids of the playlists present in the base data
                if (tablesNode != null && tablesNode.has("playlists")) {
                    for (JsonElement element : tablesNode.getAsJsonArray("playlists")) {
                        JsonObject entry = element.getAsJsonObject();

                        // An entry without sync_sid throws here, and the catch below then returns
                        // an empty map because no channel has been added yet.
                        Long id = entry.get("sync_sid").getAsLong();

                        syncedPlaylistIds.add(id);
                    }
                }

                if (tablesNode != null && tablesNode.has(name)) {
                    for (JsonElement element : tablesNode.getAsJsonArray(name)) {
                        JsonObject entry = element.getAsJsonObject();

                        PlaylistChannel channelItem = PlaylistChannel.fromJson(entry);

                        // Example: with playlists 5 and 7 in the snapshot, a channel whose
                        // databaseId is 9 is left out of the base items.
                        if (channelItem != null && syncedPlaylistIds.contains(channelItem.databaseId)) {
                            entities.put(channelItem.getId(), channelItem);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return entities;
    }

    @Override
    public void insertItem(SyncEntity entity) {
        PlaylistChannel item =  (PlaylistChannel) entity;
        DatabaseManager.getDatabase().channelDao().insertChannel2(item);
    }

    @Override
    public EntityMap mergeItems(long timestamp) {

        EntityMap mergedItems = new EntityMap();

        // Each local entity is kept, replaced by its base copy, or dropped; kept ones are stamped
        // and stored under the same id.
        for (Long id : localItems.keySet()) {

            SyncEntity localEntity = localItems.get(id);
            SyncEntity baseEntity;

            // entities that are not syncable are only dropped from the base items when inserted
            if (!localEntity.isSyncable()) {

                if (localEntity.getSyncStatus() == ChangeType.inserted) {
                    baseItems.remove(localEntity.getId());
                    markDirty();
                }
                // A non-syncable entity never enters the result from the local side, but a base
                // copy that was not removed is still added by the base pass below.
                continue;
            }

            switch (localEntity.getSyncStatus()) {

                case synchronic:
                    baseEntity = getBaseItem(id);

                    if (baseEntity != null) {

                        // Ties go to the base copy: base 100 and local 100 keep the base, while
                        // local 120 keeps the local entity and marks the data dirty.
                        if (baseEntity.syncTime >= localEntity.syncTime) {
                            localEntity = baseEntity;
                        }
                        else {
                            markDirty();
                        }
                    }
                    else {
                        // With a timestamp, a local entity missing from the base is dropped, and a
                        // leftover key in baseItems is removed so the base pass cannot add it
                        // back.
                        if (hasTimestamp()) {
                            if (baseItems.containsKey(localEntity.getId())) {

                                baseItems.remove(localEntity.getId());
                                markDirty();
                            }
                            localEntity = null;
                        }
                        else {
                            // Without a timestamp the local entity is kept and counted as a
                            // change.
                            markDirty();
                        }
                    }
                    break;

                case inserted:

                    markDirty();
                    break;

                // Any other status drops the entity from the result.
                default:
                    localEntity = null;
                    break;
            }

            if (localEntity != null) {
                localEntity.setSyncState(timestamp);

                mergedItems.put(id, localEntity);
            }
        }

        // With an empty base, both the base pass and the count check are skipped, and the dirty
        // flag stays as the local pass left it.
        if (!isBaseEmpty()) {
            for (Long id : baseItems.keySet()) {

                SyncEntity baseEntity = baseItems.get(id);

                if (!mergedItems.containsKey(id)) {

                    baseEntity.setSyncState(timestamp);
                    mergedItems.put(id, baseEntity);
                }
            }

            // Example: with no earlier change, 3 base items and 2 local items make it dirty, while
            // 2 and 2 leave it clean.
            if (!isChanged()) {
                // dirty when base and local items differ in count
                boolean dirty = baseItems.size() != localItems.size();

                setDirty(dirty);
            }
        }

        return mergedItems;
    }

    @Override
    public EntityMap buildMergeResult(long timestamp) {

        // Resetting first means the flag afterwards reflects only this merge.
        setDirty(false);
        // mergeItems reads localItems and baseItems, so they are reloaded before it runs.
        reloadItems();

        // The result is also kept in the inherited mergedItems field.
        mergedItems = mergeItems(timestamp);

        return mergedItems;
    }

    @Override
    public void updateItem(SyncEntity entity) {
        PlaylistChannel item =  (PlaylistChannel) entity;
        DatabaseManager.getDatabase().channelDao().updateChannel(item);
    }

    @Override
    public void deleteItem(SyncEntity entity) {
        // A channel row itself comes from its playlist; deleting its synced state resets its user data.
        DatabaseManager.getDatabase().channelDao().resetBookmarkBySid(entity.getId());
    }
}
