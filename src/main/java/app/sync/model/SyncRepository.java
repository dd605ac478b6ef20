/*
 * Merges one named set of sync entities. reloadItems fetches the local and base maps through
 * subclass loaders. mergeItems combines them by each local item's change state and sync time.
 * applyChanges writes the difference between the merged and local items through the abstract
 * insert, update and delete hooks. buildMergeResult must run before applyChanges, because it fills
 * localItems and mergedItems. dirty, reset at each build, records whether the local side holds
 * something the base lacks.
 */
package app.sync.model;

import android.content.Context;

import app.sync2.ChangeType;

public abstract class SyncRepository {
    public String name;
    /**
     * A timestamp counts as present only above 0.
     */
    public long timestamp;
    public boolean dirty;

    public EntityMap localItems;
    public EntityMap baseItems;
    public EntityMap mergedItems;

    public SyncRepository(String name, long timestamp) {
        this.name = name;
        this.timestamp = timestamp;
        this.dirty = false;
    }

    public boolean isDirty() {
        return this.dirty;
    }

    public boolean hasBaseItems() {
        return (baseItems != null && baseItems.size() > 0);
    }

    public boolean isBaseEmpty() {
        return !hasBaseItems();
    }

    public boolean isChanged() {
        return this.dirty;
    }

    public String getName() {
        return name;
    }

    public abstract EntityMap loadBaseItems();

    public abstract EntityMap loadLocalItems();


    public SyncEntity getBaseItem(long id) {
        if (hasBaseItems()) {
            return baseItems.get(id);
        } else {
            return null;
        }
    }

    public boolean hasTimestamp() {
        return (timestamp > 0);
    }

    public void reloadItems() {
        localItems = loadLocalItems();
        baseItems = loadBaseItems();
    }

    public void markDirty() {
        setDirty(true);
    }

    public void setDirty(boolean value) {
        dirty = value;
    }

    /**
     * Example: local {1 synchronized, time 5, hash A; 2 inserted} and base {1 time 7, hash B; 3}.
     * Item 1 differs and 7 >= 5, so the base copy wins. Item 2 is kept and marks dirty. Base item
     * 3 is added afterwards. Every kept item gets serverChangeState as its syncTime, which changes
     * the same objects held in localItems and baseItems.
     */
    public EntityMap mergeItems(long serverChangeState) {
        EntityMap result = new EntityMap();
        SyncEntity baseItem;
        for (Long id : localItems.keySet()) {
            SyncEntity localItem = localItems.get(id);
            ChangeType ust = localItem.getSyncStatus();

            switch (ust) {
                case inserted:
                    markDirty();
                    break;
                // A local deletion removes the id from the base so the second loop cannot add it
                // back. The entity itself stays out of the result.
                case deleted:
                    if (baseItems != null) {
                        baseItems.remove(id);
                        markDirty();
                    }
                    localItem = null;
                    break;
                case synchronic:
                    if (isBaseEmpty()) {
                        // Without a timestamp the local item is kept and pushed
                        if (!hasTimestamp()) {
                            markDirty();
                        } else {
                            localItem = null;
                        }
                    } else {
                        baseItem = baseItems.get(id);

                        // Equal items, and ids missing from the base, are dropped here. An equal
                        // base copy is then added by the second loop.
                        if (baseItem != null && localItem.differsFrom(baseItem)) {
                            // A tie goes to the base copy. Only a strictly newer local syncTime
                            // keeps the local item and marks dirty.
                            if (baseItem.syncTime >= localItem.syncTime) {
                                localItem = baseItem;
                            } else {
                                markDirty();

                            }
                        } else {
                            localItem = null;
                        }
                    }
                    break;
                default:
                    localItem = null;
                    break;
            }

            if (localItem != null) {
                localItem.setSyncState(serverChangeState);
                result.put(localItem.getId(), localItem);
            }
        }

        if (!isBaseEmpty()) {
            int synchemCount = 0;
            for (Long id : baseItems.keySet()) {
                baseItem = baseItems.get(id);
                if (baseItem.isSyncable()) {
                    synchemCount++;
                }

                if (result.containsKey(id) == false) {
                    baseItem.setSyncState(serverChangeState);
                    result.put(id, baseItem);
                }
            }

            // With no other change, a count of syncable base items that differs from the local
            // count still marks dirty, for example 3 against 2.
            if (!dirty) {
                dirty = synchemCount != localItems.size();
            }
        }

        return result;
    }

    /**
     * With no local items, the base map is used as it is, possibly null, and its items keep their
     * syncTime.
     */
    public EntityMap buildMergeResult(long serverChangeState) {
        dirty = false;
        reloadItems();

        if (localItems != null && localItems.size() > 0) {
            mergedItems = mergeItems(serverChangeState);
        } else {
            mergedItems = baseItems;
        }

        return mergedItems;
    }

    /**
     * Returns true once any hook is called. Merged syncable items absent locally are inserted, and
     * differing ones are updated. A local item kept by the merge is the same object, so it never
     * differs from itself. Local items missing from the merge are deleted unless marked deleted or
     * not syncable. An exception ends the pass and is only printed.
     */
    public boolean applyChanges(Context context, long serverChangeState) {
        boolean result = false;
        try {
            if (localItems != null && mergedItems != null) {
                for (Long id : mergedItems.keySet()) {
                    SyncEntity baseItem = null;
                    SyncEntity mergedItem = mergedItems.get(id);
                    if (mergedItem.isSyncable() && !localItems.containsKey(id)) {
                        insertItem(mergedItem);
                        result = true;
                    } else {
                        baseItem = localItems.get(id);
                        if (mergedItem.isSyncable() && baseItem != null && mergedItem.differsFrom(baseItem)) {
                            updateItem(mergedItem);
                            result = true;
                        }

                    }
                }
            }

            if (localItems != null && mergedItems != null) {
                for (Long id : localItems.keySet()) {
                    if (mergedItems.containsKey(id) == false) {
                        SyncEntity localItem = localItems.get(id);

                        ChangeType ust = localItem.getSyncStatus();
                        if (ust != ChangeType.deleted && localItem.isSyncable()) {
                            deleteItem(localItem);
                            result = true;
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public abstract void insertItem(SyncEntity value);

    public abstract void updateItem(SyncEntity value);

    public abstract void deleteItem(SyncEntity value);

}
