/*
 * Plain row for one EPG channel. Its key combines the hash of channelId with channelName, so a key
 * lookup needs both values.
 */
package app.epg;

import app.util2.StringUtils;

/**
 * Internal mapping entry
 */
public class EpgEntry {
    public long programId;
    public long channelId;
    public String channelName;
    public String title;
    public String aliases;
    public int priority;


    public static String buildKey(Long channelId, String channelName) {
        return StringUtils.join(":", String.valueOf(channelId.hashCode()), channelName);
    }

    public String getKey() {
        return buildKey(channelId, channelName);
    }
}
