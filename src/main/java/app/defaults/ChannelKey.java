/*
 * Serializable key of a source id, channel id and group id, where 0 means unset. The constructors
 * set the three ids, copy them from another key, or zero them. reset delegates to clear, so both
 * zero all three ids.
 */
package app.defaults;

import java.io.Serializable;

public class ChannelKey implements Serializable {
    public long sourceId, channelId, groupId;

    /**
     * Compares only ids that are set on this key (above 0), and never compares groupId. For
     * example, this key (5,0,0) against (5,9,0) gives false, because this key's channelId is 0.
     */
    public boolean differsFrom(ChannelKey other) {
        if (other.sourceId != sourceId && sourceId > 0)
            return true;
        if (other.channelId != channelId && channelId > 0)
            return true;
        return false;
    }

    public void reset() {
        clear();
    }

    public void clear() {
        sourceId = 0;
        channelId = 0;
        groupId = 0;
    }

    public ChannelKey() {
        this(0, 0, 0);
    }

    public ChannelKey(long sourceId, long channelId, long groupId) {
        this.sourceId = sourceId;
        this.channelId = channelId;
        this.groupId = groupId;
    }

    public ChannelKey(ChannelKey clone) {
        this.sourceId = clone.sourceId;
        this.channelId = clone.channelId;
        this.groupId = clone.groupId;
    }

}
