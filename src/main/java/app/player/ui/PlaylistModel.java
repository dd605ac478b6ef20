package app.player.ui;

import android.text.TextUtils;

import java.util.List;

import app.common.AppSettings;
import app.defaults.Playlist;
import app.model.PlaylistChannel;
import app.urlcheck.RecentItems;

public class PlaylistModel {

    public PlaylistChannel currentChannel;
    public Playlist cursor;
    public String searchQuery;
    public RecentItems repository;

    public PlaylistModel() {
        this(null, null, PlaylistSource.playlist, -1);
    }

    public PlaylistModel(PlaylistChannel current, Playlist cursor) {
        this(current, cursor, PlaylistSource.playlist, -1);
    }

    /**
     * The history repository is built from AppSettings.getPlayerHistoryItems().
     */
    public PlaylistModel(PlaylistChannel current, Playlist cursor, PlaylistSource source, long position) {
        this.currentChannel = current;
        this.cursor = cursor;
        repository = new RecentItems(AppSettings.getPlayerHistoryItems());
    }

    public PlaylistChannel getCurrentChannel() {
        // Reads from the history repository, not from the currentChannel field.
        return (PlaylistChannel) repository.cycleNext();
    }

    /**
     * Returns null when there is no list, no current channel, or the current channel is not in the
     * list. With one channel, that channel is returned. Past the end it wraps to the first: size
     * 5, index 4 gives index 0.
     */
    public PlaylistChannel nextChannel() {

        List channels = getChannels();
        if(channels == null || currentChannel == null) {
            return null;
        }

        if(channels.size() == 1)
            return (PlaylistChannel) channels.get(0);

        int next = -1;
        // indexOf matches by equals on PlaylistChannel.
        int index = channels.indexOf(currentChannel);
        if(index > -1)
            next = index + 1;

        if(next > -1)
            return (PlaylistChannel) channels.get(next < channels.size() ? next : 0);

        return null;

    }

    public PlaylistChannel previousChannel() {

        List channels = getChannels();
        if(channels == null || currentChannel == null) {
            return null;
        }

        if(channels.size() == 1)
            return (PlaylistChannel) channels.get(0);

        int index = channels.indexOf(currentChannel);
        if(index > -1) {
            // wraps around to the last channel
            int previous = index - 1;
            return (PlaylistChannel) channels.get(previous < 0 ? channels.size() - 1 : previous);
        }

        return null;

    }

    public void setCurrentChannel(PlaylistChannel current) {
        this.currentChannel = current;
        // Every channel change is also recorded in the history repository.
        this.repository.push(current);
    }

    public void setSource(PlaylistSource source) {
        // Without a cursor the source cannot change, and getSource keeps returning playlist.
        if(cursor != null)
            cursor.setType(source);
    }

    public PlaylistSource getSource() {

        if(cursor != null)
            return cursor.getType();

        return PlaylistSource.playlist;

    }

    public void setSearchQuery(String query) {
        this.searchQuery = query;
    }

    public boolean hasSearchQuery() {
        return !TextUtils.isEmpty(searchQuery);
    }

    public List getChannels() {
        return getChannelsFrom(getSource());
    }
    public List getChannelsFrom(PlaylistSource largeHistory) {

        // Bookmarks and history dereference cursor directly, so it must be non-null for those
        // sources.
        switch (largeHistory)
        {
            case local_bookmarks:
                return cursor.getSelectedEntries();
            case history:
                return cursor.getDurationEntries();
            case playlist:
            default:
                // Playlist, and any unmatched source, is filtered by the stored searchQuery.
                return findProgress(searchQuery);

        }

    }

    public List getChannelsFrom(PlaylistSource largeHistory, String searchQuery) {

        switch (largeHistory)
        {
            case local_bookmarks:
                return cursor.getSelectedEntries();
            case history:
                return cursor.getDurationEntries();
            case playlist:
            default:
                return findProgress(searchQuery);

        }

    }

    public Playlist findProgress(String searchQuery) {

        // A null or empty query returns the whole cursor unfiltered.
        if(cursor != null && !TextUtils.isEmpty(searchQuery))
        {
            return cursor.getByGroup(searchQuery);
        }

        return cursor;
    }

    public long getPosition() {
        if(cursor != null)
            return cursor.getTimestamp();

        return 0;

    }

    public boolean isProgressActive() {
        return cursor != null && cursor.hasMultipleKeys();
    }

}
