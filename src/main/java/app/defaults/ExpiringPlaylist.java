package app.defaults;

import com.calrinor.iptv.BaseApplication;

import java.util.List;

import app.model.ProgramReminder;

/**
 * Playlist with a channel list and an age limit in seconds held in reminderOffset.
 */
public class ExpiringPlaylist extends ProgramReminder {
    public List channels;

    /** A playlist whose channels were never loaded. */
    public boolean isNew() {
        return hasNoChannels();
    }

    public StreamSource getSource() {
        return getChannel();
    }

    public boolean hasNoChannels() {
        return !hasChannels();
    }

    public boolean hasChannels() {
        return (channels != null) && (channels.size() > 0);
    }

    /**
     * Expired if never updated, or if reminderOffset is 0 or more and that many seconds have
     * passed since the last refresh (filterState.groupId, client_lastrefresh). E.g. an offset of 3600 and an update 2 h ago give 7,200,000 ms >
     * 3,600,000 ms, so expired. A negative offset never expires by age.
     */
    public boolean isExpired() {
        if (filterState.groupId == 0 || (reminderOffset > -1 && (reminderOffset * 1000L) < BaseApplication.getCurrentTime() - filterState.groupId)) {
            return true;
        }
        return false;
    }

}
