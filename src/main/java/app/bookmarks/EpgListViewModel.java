/*
 * Shows the recently used entries and handles their sorting, export and stream checks.
 * loadChannels reads the entries on a background task and sorts them with the comparator from the
 * saved sort order. It then posts a copy to the history LiveData and binds a Playlist built from
 * the same entries to the EpgService. The view mode and sort order are saved through AppSettings.
 * markProcessed queues every ProgramListItem on the UrlCheckQueue and flags each as processed.
 * markIdle stops the queue and turns processed items back to idle.
 */
package app.bookmarks;

import android.content.Context;

import com.iptvsharp.app.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.common.AppSettings;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.epg.EpgService;

import app.defaults.Playlist;

import app.display.BrowsingMode;
import app.display.SortOrder;
import app.display.UrlCheckStatus;
import app.display.ViewMode;

import app.task.SimpleTask;

import app.model.ProgramListItem;

import app.urlcheck.UrlCheckQueue;

import app.database.DatabaseManager;

public class EpgListViewModel extends ViewModel {

    public EpgService listHolder;
    public ViewMode filterState;
    public UrlCheckQueue worker;
    public MutableLiveData historyData;

    public EpgListViewModel() {

        this.listHolder = new EpgService();
        // Starts from the saved view mode, so the choice persists between instances.
        this.filterState = AppSettings.getHistoryModeView();
        this.worker = new UrlCheckQueue(false);
    }

    public ViewMode getFilterState() {
        return filterState;
    }

    public void loadChannels() {
        SimpleTask.execute(new SimpleTask.Callback() {
            @Override
            public void run() {
                List list = DatabaseManager.getDatabase().historyDao().getRecentlyUsed();
                // The sort order is reread from settings on each load, so applySettings only takes
                // effect on the next loadChannels or reloadChannels.
                Comparator comparator = getSettings().getComparator(BrowsingMode.list);
                // With no comparator, the entries keep the order the DAO returned them in.
                if (comparator != null) {
                    Collections.sort(list, comparator);
                }
                // Observers get a new ArrayList, while the playlist is built from the sorted list
                // that the DAO returned.
                getHistoryLive().postValue(new ArrayList(list));
                Playlist pl =  Playlist.fromEntries(list);
                // -1L is passed as the second argument to bindSource.
                listHolder.bindSource(pl, -1L);
            }
        });
    }

    public EpgService getListHolder() {
        return listHolder;
    }

    public void showHistory(Context context) {
        ArrayList entries = (ArrayList) getHistoryLive().getValue();
        // Does nothing until the first load has posted entries.
        if (entries != null) {
            Playlist.fromEntries(entries).exportM3u(context, context.getString(R.string.history), null);
        }
    }

    public MutableLiveData getHistoryLive() {
        if (historyData == null) {
            historyData = new MutableLiveData();
        }
        return historyData;
    }

    public SortOrder getSettings() {
        return AppSettings.getHistoryModeOrder();
    }

    public UrlCheckQueue getWorker() {
        return worker;
    }

    public void resetWorker() {
        worker.stop();
    }

    public void reloadChannels() {
        loadChannels();
    }

    public void setFilterState(ViewMode buttonId) {
        filterState = buttonId;
        // Updates the in-memory mode and the saved setting together.
        AppSettings.setHistoryModeView(buttonId);
    }

    public void applySettings(SortOrder settings) {
        // Only saves the order, and the current list is not re-sorted.
        AppSettings.setHistoryModeOrder(settings);
    }

    public void clearHolder() {
        listHolder.startServiceDefault();
    }

    public void markProcessed() {
        // The queue is stopped before refilling, so it restarts with the full set of current
        // items.
        worker.stop();
        for (Object item : (ArrayList) getHistoryLive().getValue()) {
            // Entries that are not ProgramListItem are skipped and keep their state.
            if (item instanceof ProgramListItem) {
                ProgramListItem current = (ProgramListItem) item;
                worker.enqueue(current, current.stream);
                // Each item is flagged as processed right after it is queued with its stream.
                current.state = UrlCheckStatus.processed;
            }
        }
        worker.start();
    }

    public void markIdle() {
        worker.stop();
        // When nothing has loaded yet, the queue is still stopped but no listener is notified.
        if (getHistoryLive().getValue() != null) {
            for (Object item : (ArrayList) getHistoryLive().getValue()) {
                if (item instanceof ProgramListItem) {
                    ProgramListItem current = (ProgramListItem) item;
                    // Only processed items are reset, so other check states remain visible.
                    if (current.state == UrlCheckStatus.processed) {
                        current.state = UrlCheckStatus.idle;
                    }
                }
            }
            // Tells the queue's listener about the changed states once, after all items are
            // updated.
            worker.notifyListener();
        }
    }

    public void clearListHolder() {
        listHolder.stopService();
    }
}
