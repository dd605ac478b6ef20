/*
 * Builds two lookup tables from EpgEntry rows read from the EPG repository, one keyed by
 * normalized alias and one keyed by a channel key string. buildIndex fills both in one pass over
 * listAllChannels, then overlays the entries from getChannels onto the key table. The find methods
 * return null until buildIndex has run. buildIndex keeps what is already present, and clearIndex
 * empties both tables.
 */
package app.epg;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import app.database.DatabaseManager;
import app.util2.LoadTimer;

/**
 * Indexes EPG entries by normalized alias name and by channel key
 */
public class EpgCrossIndex {

    public class EpgLookupMap extends HashMap<String, EpgEntry> {}

    // database alias to epg entries
    public EpgLookupMap nameIndex = new EpgLookupMap();
    // database channel id to epg entries
    public EpgLookupMap keyIndex = new EpgLookupMap();
    /**
     * Source id of the last buildIndex call, or -1 until one runs.
     */
    public long builtForSourceId;

    public EpgCrossIndex() {
        builtForSourceId = -1;
    }

    // Resolve alias if needed
    public EpgEntry findByName(String aliasName) {
        return nameIndex.get(EpgWorkScheduler.normalizeName(aliasName));
    }

    // Resolve channel
    public EpgEntry findByKey(String key) {
        return keyIndex.get(key);
    }

    /**
     * The key holds only the Long hash of the id, so ids 0 and -1 share hash 0. Comparing
     * channelId rejects an entry stored for the other id under the same name.
     */
    public EpgEntry findEntry(long channelId, String channelName) {
        String key = EpgEntry.buildKey(channelId, channelName);
        EpgEntry entry = keyIndex.get(key);
        if (entry != null && entry.channelId == channelId) {
            return entry;
        }
        return null;
    }

    public void buildIndex(long sourceId) {
        this.builtForSourceId = sourceId;
        LoadTimer updateDate = new LoadTimer("~~SNAPSHOT2");
        updateDate.elapsedSince("EpgCrossBuilder prepare");

        final List<EpgEntry> entries = DatabaseManager.getDatabase().epgRepository().listAllChannels();
        final HashSet codes = new HashSet<>(DatabaseManager.getDatabase().epgRepository().getPlaylists());

        updateDate.elapsedSince("EpgCrossBuilder SQL Request");

        for (EpgEntry entry : entries) {
            // build alias detail
            String[] names = entry.aliases.split(",");
            if (names != null) {
                for(String alias: names) {
                    // update if entry.priority as higher precedence to put
                    EpgEntry exists = nameIndex.get(EpgWorkScheduler.normalizeName(alias));
                    // A lower priority number wins, and on a tie the alias keeps the entry seen
                    // first. For example, "BBC One" and "BBC-One" both normalize to "BBCOne" and
                    // compete for one slot.
                    if (exists == null || entry.priority < exists.priority) {
                        nameIndex.put(EpgWorkScheduler.normalizeName(alias), entry);
                    }
                }
            }
            // we have to populate with detected only entries
            if (codes.contains(entry.channelId)) {
                // contains boxes channelId to Long, so only Long elements returned by getPlaylists
                // can match here.
                keyIndex.put(entry.getKey(), entry);
            }
        }
        updateDate.elapsedSince("EpgCrossBuilder EndBuild " + nameIndex.size());

        // retrieve fallback entries
        final List<EpgEntry> fallbackEntries = DatabaseManager.getDatabase().epgRepository().getChannels();
        // This runs after the main loop, so a fallback entry replaces any earlier entry that has
        // the same key.
        for (EpgEntry entry : fallbackEntries) {
            keyIndex.put(entry.getKey(), entry);
        }

        updateDate.elapsedSince("EpgCrossBuilder END");
    }

    public void clearIndex() {
        nameIndex.clear();
        keyIndex.clear();
        System.gc();
    }
}
