/*
 * Groups program items into per-key lists through ListMap, and resolves a channel name through an
 * optional EpgIndexMap, returning null when none is set.
 */
package app.epg;

import app.urlcheck.ListMap;

// maps Playlist Channels to Cached Program lists
public class ChannelNameIndex extends ListMap {

    public EpgIndexMap map;

    public String getName(Long chId) {
        return map != null ?  (String) this.map.get(chId) : null;
    }

    public void addProgram(Object key, Object item) {
        addToList(key, item);
    }

    public ChannelNameIndex() {
        this(null);
    }
    public ChannelNameIndex(EpgIndexMap channelIds) {
        this.map = channelIds;
    }
}
