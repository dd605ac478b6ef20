/*
 * Keeps a LiveData list of playlists, read from the playlist DAO as either every row or the rows
 * matching a text query, plus a selection queue over the loaded items. getItems creates the list
 * lazily and starts the first load. setQuery, a tag picked in the filter dialog and a deletion
 * each start a new load, and every load posts a fresh value. selectAll and deselectAll walk
 * whatever list was last posted, changing each ProgramReminder's loadState and driving the shared
 * queue.
 */
package app.bookmarks;

import android.app.Activity;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import com.iptvsharp.app.R;

import java.util.List;

import androidx.lifecycle.MutableLiveData;

import app.display.UrlCheckStatus;

import app.task.SimpleTask;
import app.task.PostTask;

import app.model.ProgramReminder;

import app.sync2.SyncSettings;

import app.dialog.TagsDialog;

import app.urlcheck.UrlCheckQueue;

import app.database.DatabaseManager;

public class PlaylistFilterPresenter extends BaseViewModel {
    public String query;
    /**
     * Stays null until getItems creates it, and reloadItems posts each result into this one
     * instance.
     */
    public MutableLiveData items;
    /**
     * Selection state shared by selectAll, deselectAll, hasSelection and clearSelection.
     */
    public UrlCheckQueue selection = new UrlCheckQueue(false);

    // Removes the playlist and its entries, then reloads the list
    public void selectPlaylist(ProgramReminder model) {
        SimpleTask.execute(new SimpleTask.Callback() {
            @Override
            public void run() {
                DatabaseManager.getDatabase().playlistDao().deletePlaylist(model.getId());
                DatabaseManager.getDatabase().playlistEntryDao().deleteByPlaylist(model.getId());
                SyncSettings.onDataChanged();

                // Called only after both deletes and the sync notice, so the list is read again
                // once the rows are gone.
                reloadItems();
            }
        });
    }

    public void reloadItems() {
        SimpleTask.execute(new SimpleTask.Callback() {
            @Override
            public void run() {
                // TextUtils.isEmpty treats both null and "" as no query, so either loads every
                // row. postValue, unlike setValue, may be called from a non-main thread.
                if (TextUtils.isEmpty(query)) {
                    items.postValue(DatabaseManager.getDatabase().playlistDao().getAllPlaylistRows());
                } else {
                    items.postValue(DatabaseManager.getDatabase().playlistDao().getPlaylistsByName(query));
                }
            }
        });
    }

    public String getQuery() {
        return query;
    }

    public LiveData getItems() {
        // Only the first call creates the LiveData and starts a load; later calls return the same
        // instance without reloading.
        if (items == null) {
            items = new MutableLiveData();
            reloadItems();
        }
        return items;
    }

    public boolean hasItems() {
        // Reads the last posted value, so it stays false until a load has posted a non-empty list.
        List data = (List) items.getValue();
        return data != null && data.size() > 0;
    }

    public boolean hasSelection() {
        return selection.hasSelected();
    }

    public void clearSelection() {
        selection.stop();
    }

    public UrlCheckQueue getSelection() {
        return selection;
    }

    public void setQuery(String query) {
        this.query = query;
        reloadItems();
    }

    public void showFilterDialog(Activity activity) {
        PostTask.execute(new PostTask.PostCallback() {
            // Filled in run and read in onFinish, so the dialog sees the playlists loaded by run.
            public List tags;

            @Override
            public void run() {
                tags = DatabaseManager.getDatabase().playlistDao().getAllPlaylists();
            }

            @Override
            public void onFinish() {
                // The playlists are reduced with a comma separator before the dialog shows them.
                // Picking a tag makes it the query, which reloads the list by name, and adding a
                // tag does nothing.
                TagsDialog.showTagsDialog(
                        activity,
                        activity.getString(R.string.option_view_tag),
                        TagsDialog.filterTags(tags, ","),
                        false,
                        new TagsDialog.TagSelectionListener() {
                            @Override
                            public void onTagSelected(String tag) {
                                setQuery(tag);
                            }

                            @Override
                            public void onTagAdded(String tag) {
                            }
                        }
                );
            }
        });
    }

    public void selectAll() {
        selection.stop();
        // When nothing has been posted yet, the call only stops the queue. Calling getItems here
        // also creates the list and starts a load on first use.
        if (getItems().getValue() != null) {
            for (Object object : (List) getItems().getValue()) {
                if (object instanceof ProgramReminder) {
                    ProgramReminder model = (ProgramReminder) object;
                    // Entries that are not ProgramReminder are skipped, and each reminder is
                    // queued with its channel and marked processed.
                    selection.enqueue(model, model.channel);
                    model.loadState = UrlCheckStatus.processed;
                }
            }
            selection.start();
        }
    }

    public void deselectAll() {
        selection.stop();
        if (getItems().getValue() != null) {
            for (Object object : (List) getItems().getValue()) {
                if (object instanceof ProgramReminder) {
                    ProgramReminder model = (ProgramReminder) object;
                    // Only items marked processed go back to idle, so any other state is left
                    // alone.
                    if (model.loadState == UrlCheckStatus.processed) {
                        model.loadState = UrlCheckStatus.idle;
                    }
                }
            }
            // The listener is notified here instead of the queue being started again.
            selection.notifyListener();
        }
    }
}
