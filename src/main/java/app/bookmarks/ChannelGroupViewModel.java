/*
 * Keeps the channel list and the playlist rows for a channel-group screen in LiveData and reloads
 * both on a background task whenever the selected playlist id changes. A playlist id of 0 means
 * the full list. getPlaylistName looks the name up in the rows that loadChannels posted, so it
 * needs a load to have finished first. An EpgService is created with the model, can be bound to
 * all channels, and is stopped through stopLoader.
 */
package app.bookmarks;

import android.content.Context;

import com.iptvsharp.app.R;

import java.util.List;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.epg.EpgService;

import app.defaults.Playlist;

import app.model.ProgramReminder;
import app.model.ProgramListItem;

import app.task.SimpleTask;

import app.database.DatabaseManager;

public class ChannelGroupViewModel extends ViewModel {

    /**
     * Holds the playlist rows that loadChannels posts, not channels; getPlaylistName searches
     * these rows by id.
     */
    public MutableLiveData favorites;
    public MutableLiveData channels;
    public EpgService loader;
    /**
     * 0 selects every channel; any other value limits loadChannels to that playlist's channels.
     */
    public long playlistId = 0;

    public ChannelGroupViewModel() {
        loader = new EpgService();
    }

    public long getPlaylistId() {
        return playlistId;
    }

    public MutableLiveData getChannels() {
        if (channels == null) {
            channels = new MutableLiveData();
        }
        return channels;
    }

    /**
     * Both values are posted from the task, so observers are updated on the main thread. Channels
     * are posted first, then the playlist rows.
     */
    public void loadChannels() {
        SimpleTask.execute(new SimpleTask.Callback() {
            @Override
            public void run() {
                List list;
                if (playlistId == 0) {
                    list = DatabaseManager.getDatabase().getChannelDao().getAllChannels();
                } else {
                    list = DatabaseManager.getDatabase().getChannelDao().getByPlaylist(playlistId);
                }
                ProgramListItem.assignPositions(list);
                getChannels().postValue(list);

                list = DatabaseManager.getDatabase().getPlaylistDao().getAllPlaylistRows();
                getFavorites().postValue(list);
            }
        });
    }

    public EpgService getLoader() {
        return loader;
    }

    public MutableLiveData getFavorites() {
        if (favorites == null) {
            favorites = new MutableLiveData();
        }
        return favorites;
    }

    public boolean hasChannels() {
        return channels != null && channels.getValue() != null && ((List) channels.getValue()).size() > 0;
    }

    public static long getPlaylistIdOf(ChannelGroupViewModel v) {
        return v.playlistId;
    }

    /**
     * Setting the id always starts a reload, even when the id is unchanged.
     */
    public void setPlaylistId(long playlistId) {
        this.playlistId = playlistId;
        loadChannels();
    }

    public void stopLoader() {
        loader.stopService();
    }

    public void bindAllChannels() {
        SimpleTask.execute(new SimpleTask.Callback() {
            @Override
            public void run() {
                // Wraps every stored channel in a Playlist and binds it to the loader with -1L,
                // whatever playlistId is.
                Playlist playlist = Playlist.fromEntries(DatabaseManager.getDatabase().getChannelDao().getAllChannels());
                getLoaderOf(ChannelGroupViewModel.this).bindSource(playlist, -1L);
            }
        });
    }

    public String getPlaylistName(Context context) {
        // For ids of 0 or below, the loop is skipped and the full-list label is returned. For a
        // positive id, the favorites value must already be posted, and the programId of the row
        // whose id matches is returned; with no match, the full-list label is returned as well.
        if (playlistId > 0) {
            for (ProgramReminder favorite : (List<ProgramReminder>) getFavorites().getValue()) {
                if (favorite.getId() == playlistId) {
                    return favorite.programId;
                }
            }
        }
        return context.getString(R.string.full_list);
    }

    public static EpgService getLoaderOf(ChannelGroupViewModel v) {
        return v.loader;
    }
}
