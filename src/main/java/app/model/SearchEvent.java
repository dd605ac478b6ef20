package app.model;

import android.content.Context;

import com.calrinor.iptv.ui.touch.activities.ActivityTouchSearchPlaylistChannel;

public class SearchEvent extends ProgramEvent {

    public SearchEvent(Long startTime) {
        super(startTime);
    }

    public String playlistId;

    public String query;

    /**
     * The EPG source id (sid_epg) of the programme, the same value as updatedAt.
     */
    public Long programId;

    public void openSearch(Context context) {
        // Only playlistId is handed to the search screen.
        ActivityTouchSearchPlaylistChannel.start(context, playlistId);
    }

}
