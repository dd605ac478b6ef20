/*
 * Searches EPG programs for a text query on a background task and posts the matches to
 * filteredResults. The search covers all programs when playlistId is 0, and only that playlist's
 * programs otherwise. loadAll separately posts every record from the record DAO to results.
 * setPlaylistId and search or setQuery set the state that refresh reuses.
 */
package app.bookmarks;

import android.text.TextUtils;

import com.calrinor.iptv.BaseApplication;

import java.util.List;

import app.common.AppSettings;

import app.database.DatabaseManager;

import app.task.SimpleTask;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class SearchViewModel extends ViewModel {

    public MutableLiveData results;
    public MutableLiveData filteredResults;

    /**
     * 0 selects a search across all programs.
     */
    public long playlistId = 0;
    public String query = null;

    public SearchViewModel() {
    }

    /**
     * Called inside the task's run, so it reads the id current when the search executes.
     */
    public static long readPlaylistId(SearchViewModel model) {
        return model.playlistId;
    }

    public boolean hasFilteredResults() {
        return filteredResults != null && filteredResults.getValue() != null
                && ((List) filteredResults.getValue()).size() > 0;
    }

    /**
     * An empty or null query returns early and keeps the previous query. The stored query is
     * replaced before the background search starts.
     */
    public void search(final String query) {
        if (TextUtils.isEmpty(query))
            return;

        this.query = query;

        SimpleTask.execute(new SimpleTask.Callback() {

            public void run() {
                // With the future-only setting on, the current time is passed as the lower time
                // bound, otherwise 0.
                long minTime = AppSettings.isSearchProgramShowFuture() ?
                        BaseApplication.getCurrentTime() : 0;

                List results;
                // search in all programs
                if (readPlaylistId(SearchViewModel.this) == 0) {
                    // The all-programs search passes the query together with its lowercase form,
                    // while the per-playlist search passes only the query.
                    results = DatabaseManager.getDatabase().getEpgProgramDao().
                            searchPrograms(query, query.toLowerCase(),
                                    AppSettings.getSearchProgramLimit(), minTime);
                } else // search in only playlist programs
                {
                    results = DatabaseManager.getDatabase().getEpgProgramDao().
                            searchProgramsByChannel(readPlaylistId(SearchViewModel.this), query,
                                    AppSettings.getSearchProgramLimit(), minTime);
                }
                // Search results go to filteredResults. results holds only the EPG sources from
                // loadAll.
                getFilteredResults().postValue(results);
            }
        });
    }

    public MutableLiveData getResults() {
        if (results == null) {
            results = new MutableLiveData();
        }

        return results;
    }

    public MutableLiveData getFilteredResults() {
        if (filteredResults == null) {
            filteredResults = new MutableLiveData();
        }

        return filteredResults;
    }

    public String getQuery() {
        return query;
    }

    public long getPlaylistId() {
        return playlistId;
    }

    public void loadAll() {

        SimpleTask.execute(new SimpleTask.Callback() {

            public void run() {
                List playlists = DatabaseManager.getDatabase().getRecordDao().getAllRecords();
                getResults().postValue(playlists);
            }
        });
    }

    /**
     * Runs the stored query again, and does nothing if no non-empty query was ever set.
     */
    public void refresh() {
        search(query);
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setPlaylistId(long playlistId) {
        this.playlistId = playlistId;
    }
}
