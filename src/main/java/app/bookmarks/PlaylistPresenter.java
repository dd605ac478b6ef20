/*
 * Keeps a LiveData list of recorded programs from the record DAO, using the same lazy load, query
 * reload and selection queue as the playlist presenter. Here the items are ProgramRecord entries,
 * queued by their source. playItem runs the clear-recording flow and reloads when it completes,
 * but schedules EPG refresh work when it is cancelled. setFavorite passes the record id to
 * EpgClearDialogs. updateIndexes gives ascending priorities to records in the order of the given
 * list.
 */
package app.bookmarks;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import java.util.List;

import androidx.lifecycle.MutableLiveData;

import app.epg.EpgClearDialogs;
import app.epg.EpgWorkScheduler;

import app.display.UrlCheckStatus;

import app.model.ProgramRecord;

import app.callback2.ActionCallback;

import app.task.SimpleTask;

import app.urlcheck.UrlCheckQueue;

import app.database.DatabaseManager;

public class PlaylistPresenter extends BaseViewModel {
    public String query;
    public MutableLiveData items;
    public UrlCheckQueue selection = new UrlCheckQueue(false);

    public void playItem(Context context, ProgramRecord program) {
        // onComplete reloads the list. onCancel leaves the list as it is and schedules refresh
        // work instead.
        EpgClearDialogs.clearRecording(context, program, new ActionCallback() {
            @Override
            public void onComplete() {
                reloadItems();
            }

            @Override
            public void onCancel() {
                EpgWorkScheduler.scheduleRefreshWork();
            }
        });
    }

    // Loads the records in the background, filtered by the query when one is set
    public void reloadItems() {
        SimpleTask.execute(new SimpleTask.Callback() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(query)) {
                    items.postValue(DatabaseManager.getDatabase().recordDao().getAllRecords());
                } else {
                    items.postValue(DatabaseManager.getDatabase().recordDao().getByName(query));
                }
            }
        });
    }

    public String getQuery() {
        return query;
    }

    public LiveData getItems() {
        // As in the playlist presenter, only the first call creates the list and starts a load.
        if (items == null) {
            items = new MutableLiveData();
            reloadItems();
        }
        return items;
    }

    public boolean hasItems() {
        // False until a load has posted a non-empty list.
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

    public void setFavorite(ProgramRecord program, boolean toFavorite) {
        // Passes only the id and the flag, and the list is not reloaded here.
        EpgClearDialogs.updateEpgFor(program.getId(), toFavorite);
    }

    public void selectAll() {
        selection.stop();
        // Calling getItems here also creates the list and starts a load if none exists yet.
        if (getItems().getValue() != null) {
            for (Object object : (List) getItems().getValue()) {
                if (object instanceof ProgramRecord) {
                    ProgramRecord model = (ProgramRecord) object;
                    // Each record is queued with its source and marked processed, and other entry
                    // types are skipped.
                    selection.enqueue(model, model.source);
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
                if (object instanceof ProgramRecord) {
                    ProgramRecord model = (ProgramRecord) object;
                    // Records in any state other than processed keep it.
                    if (model.loadState == UrlCheckStatus.processed) {
                        model.loadState = UrlCheckStatus.idle;
                    }
                }
            }
            selection.notifyListener();
        }
    }

    // Stores the current list order as each item's priority
    public void updateIndexes(List list) {
        // A null or empty list starts no work.
        if (list != null && list.size() > 0) {
            SimpleTask.execute(new SimpleTask.Callback() {
                @Override
                public void run() {
                    // The index counts only ProgramRecord entries, so [record A, other, record B]
                    // gives A priority 0 and B priority 1.
                    int index = 0;
                    for (Object object : list) {
                        if (object instanceof ProgramRecord) {
                            ProgramRecord pl = (ProgramRecord) object;
                            pl.setPriority(index);
                            index++;
                        }
                    }
                }
            });
        }
    }
}
