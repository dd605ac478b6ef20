/*
 * Keeps ordered StreamItem rows for the dashboard: fixed menu entries, a user-chosen order of
 * items, and the order of EPG entries within one section. reorderItems first calls clearItems,
 * then renumbers the non-premium items from 1 and updates or inserts each. mergeEpgOrder matches
 * rows of a section's type by timestamp2, then updates their flags or inserts new rows. Subclasses
 * supply the storage operations.
 */
package app.epg.dao;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import app.defaults.DashboardSection;

import app.model.StreamItem;

import app.sync.model.SyncEntity;

import app.database.DatabaseManager;

public abstract class ListItemRepository {
    public void registerMenuItems() {
        // Each entry takes the fixed number 1 to 8 in call order and is inserted through the
        // database's repository instance.
        DatabaseManager.getDatabase().getListItemRepository().insertItem(new StreamItem("settings", 1));
        DatabaseManager.getDatabase().getListItemRepository().insertItem(new StreamItem("bookmarks", 2));
        DatabaseManager.getDatabase().getListItemRepository().insertItem(new StreamItem("history", 3));
        DatabaseManager.getDatabase().getListItemRepository().insertItem(new StreamItem("listplaylist", 4));
        DatabaseManager.getDatabase().getListItemRepository().insertItem(new StreamItem("listepg", 5));
        DatabaseManager.getDatabase().getListItemRepository().insertItem(new StreamItem("search_channel", 6));
        DatabaseManager.getDatabase().getListItemRepository().insertItem(new StreamItem("search_program", 7));
        DatabaseManager.getDatabase().getListItemRepository().insertItem(new StreamItem("file_manager", 8));
    }

    public void reorderItems(ArrayList items) {
        clearItems();
        int priority = 1;
        HashSet<Long> keepBuilt = new HashSet();
        // The ids are read from loadPlaylists after clearItems has run.
        for (StreamItem s : (List<StreamItem>) loadPlaylists()) {
            keepBuilt.add(s.getId());
        }
        for (StreamItem reordered : (ArrayList<StreamItem>) items) {
            // Premium items are skipped and take no number, so the others stay numbered 1, 2, 3
            // and so on without gaps.
            if (reordered.getCategory() != DashboardSection.premium) {
                boolean notBuilt = keepBuilt.contains(reordered.getId());
                reordered.syncTime = 0;
                reordered.number = priority;
                priority++;
                // True when the item's id is in the loaded set; such items are updated, and all
                // others are inserted.
                if (notBuilt) {
                    updateItem(reordered);
                } else {
                    insertItem(reordered);
                }
            }
        }
    }

    public void mergeEpgOrder(List items, DashboardSection section) {
        int priority = 1;
        HashMap<Long, StreamItem> remap = new HashMap();
        // Existing rows of the section's type are keyed by timestamp2, which holds the entity id.
        for (StreamItem i : (List<StreamItem>) loadByType(section.getDisplayName())) {
            remap.put(i.timestamp2, i);
        }
        for (Object o : items) {
            // Items that are not SyncEntity are skipped and take no priority.
            if (o instanceof SyncEntity) {
                long id = ((SyncEntity) o).getId();
                // For items with ids 10 and 20 where only 10 has a row, that row gets flags 1 and
                // is updated. A new row with timestamp2 20 and flags 2 is then inserted.
                if (remap.containsKey(id)) {
                    StreamItem i2 = remap.get(id);
                    i2.syncTime = 0;
                    i2.flags = priority;
                    updateItem(i2);
                    priority++;
                } else {
                    StreamItem i3 = new StreamItem(section.getDisplayName(), 0);
                    i3.syncTime = 0;
                    i3.timestamp2 = id;
                    // New rows get number Integer.MAX_VALUE, while the order within the section
                    // lives in flags.
                    i3.number = Integer.MAX_VALUE;
                    i3.flags = priority;
                    long x = insertItem(i3);
                    Log.w("id", "id: " + x);
                    priority++;
                }
            }
        }
    }

    public abstract void clearItems();

    public abstract void deleteItem(StreamItem streamItem);

    public abstract long insertItem(StreamItem streamItem);

    public abstract List listItems();

    public abstract void updateItem(StreamItem streamItem);

    public abstract List loadPlaylists();

    public abstract List loadAll();

    public abstract List loadByType(String str);
}
