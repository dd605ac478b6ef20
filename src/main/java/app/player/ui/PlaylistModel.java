/*
 * Tracks where playback stands in a playlist: the current channel, a Playlist cursor, a group
 * filter and a history of recent channels. The list to step through depends on the source kept on
 * the cursor: bookmarks, history entries, or the playlist filtered by group. nextChannel and
 * previousChannel move through that list and wrap at its ends. setCurrentChannel also records each
 * channel in the history.
 */
package app.player.ui;

import android.text.TextUtils;

import java.util.List;

import app.common.AppSettings;
import app.defaults.Playlist;
import app.model.PlaylistChannel;
import app.urlcheck.RecentItems;

public class PlaylistModel {

    public PlaylistChannel currentChannel;
    /**
     * Backs every list and the source; when it is null, getSource reports playlist and getPosition
     * returns 0.
     */
    public Playlist cursor;
    public String group;
    /**
     * Recent channels pushed by setCurrentChannel, sized from AppSettings; cycleHistory steps
     * through it.
     */
    public RecentItems repository;

    public PlaylistModel() {
        this(null, null, PlaylistSource.playlist, -1);
    }

    public PlaylistModel(PlaylistChannel current, Playlist cursor) {
        this(current, cursor, PlaylistSource.playlist, -1);
    }

    public PlaylistModel(PlaylistChannel current, Playlist cursor, PlaylistSource source, long position) {
        this.currentChannel = current;
        this.cursor = cursor;
        repository = new RecentItems(AppSettings.getPlayerHistoryItems());
    }

    public PlaylistChannel cycleHistory() {
        return (PlaylistChannel) repository.cycleNext();
    }

    /**
     * Returns null when there is no list or no current channel. A one-entry list returns that
     * entry even if it is not the current one. Otherwise the index wraps: with 3 channels and the
     * current one at index 2, next is 3, which is not below 3, so index 0 is returned. A current
     * channel missing from the list gives null.
     */
    public PlaylistChannel nextChannel() {

        List channels = getChannels();
        if(channels == null || currentChannel == null) {
            return null;
        }

        if(channels.size() == 1)
            return (PlaylistChannel) channels.get(0);

        int next = -1;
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

        // indexOf matches with PlaylistChannel.equals. With 5 channels and the current one at
        // index 0, previous is -1, so index 4 is returned.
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
        // Every switch, including those from nextChannel and previousChannel through the
        // controller, is added to the history.
        this.repository.push(current);
    }

    /**
     * The source is stored on the cursor, so without a cursor this has no effect and getSource
     * keeps returning playlist.
     */
    public void setSource(PlaylistSource source) {
        if(cursor != null)
            cursor.setType(source);
    }

    public PlaylistSource getSource() {

        if(cursor != null)
            return cursor.getType();

        return PlaylistSource.playlist;

    }

    public void setGroup(String group) {
        this.group = group;
    }

    public boolean hasGroup() {
        return !TextUtils.isEmpty(group);
    }

    public List getChannels() {
        return getChannelsFrom(getSource());
    }
    /**
     * The bookmark and history branches call the cursor directly and so require one; the playlist
     * branch returns null when there is no cursor.
     */
    public List getChannelsFrom(PlaylistSource source) {

        switch (source)
        {
            case local_bookmarks:
                return cursor.getLocalBookmarkEntries();
            case history:
                return cursor.getDurationEntries();
            case playlist:
            default:
                // Playlist, and any unmatched source, is filtered by the stored group.
                return filterByGroup(group);

        }

    }

    /**
     * Same as getChannelsFrom(source), but filters the playlist by the group passed in instead of
     * the stored one.
     */
    public List getChannelsFrom(PlaylistSource source, String group) {

        switch (source)
        {
            case local_bookmarks:
                return cursor.getLocalBookmarkEntries();
            case history:
                return cursor.getDurationEntries();
            case playlist:
            default:
                return filterByGroup(group);

        }

    }

    /**
     * Returns a Playlist that getChannels hands back as its List, so a Playlist is itself used as
     * the channel list.
     */
    public Playlist filterByGroup(String group) {

        // A null or empty group returns the whole cursor unfiltered.
        if(cursor != null && !TextUtils.isEmpty(group))
        {
            return cursor.getByGroup(group);
        }

        return cursor;
    }

    public long getPosition() {
        if(cursor != null)
            return cursor.getTimestamp();

        return 0;

    }

    /**
     * Differs from hasGroup: this asks whether the cursor holds more than one key, not whether a
     * group filter is set.
     */
    public boolean hasGroups() {
        return cursor != null && cursor.hasMultipleKeys();
    }

}
