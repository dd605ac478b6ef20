/*
 * Runs a text search on a background task and posts a list of SearchResult groups, one for each
 * category that found something. The type argument picks the categories, and AppSettings decides
 * whether a full search also covers TV programs and how far back program results reach. A loader
 * is created with the model and is only stopped or returned here.
 */
package app.bookmarks;

import android.content.Context;

import com.iptvsharp.app.R;
import com.calrinor.iptv.BaseApplication;

import java.util.ArrayList;
import java.util.List;

import app.common.AppSettings;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.epg.EpgService;

import app.epg.dao.LookupDao;

import app.model.ProgramListItem;

import app.database.DatabaseManager;

import app.task.SimpleTask;

import app.epg.dao.EpgProgramDao;

public class SearchViewModel2 extends ViewModel {

    public class SearchResult {
        public ResultType type;
        public List items;

        public SearchResult(ResultType type, List items) {
            this.type = type;
            this.items = items;
        }
    }

    public enum ResultType {
        channels, playlists, epgs, programs;

        /**
         * Indexed by ordinal, so channels maps to R.string.channels and programs to
         * R.string.tvprograms. The order of this array must match the order of the constants.
         */
        public int[] titleIds = new int[] {R.string.channels, R.string.playlists, R.string.epgs, R.string.tvprograms};

        public String getTitle(Context context) {
            return context.getString(titleIds[ordinal()]);
        }
    }

    public MutableLiveData results;
    public EpgService loader;

    public SearchViewModel2() {
        loader = new EpgService();
    }

    // type 1 searches everything, 2 only channels, 3 only tv programs
    public void search(final String query, final int type) {
        SimpleTask.execute(new SimpleTask.Callback() {
            @Override
            public void run() {
                // Groups are added in a fixed order: playlists, epgs, channels, then programs.
                // Empty or null lists add no group, so a search with no hits posts an empty list.
                List results = new ArrayList();
                LookupDao dao = DatabaseManager.getDatabase().getLookupDao();
                String searchText = query.toLowerCase();

                if (type == 1) {
                    List list = dao.queryByTag(searchText);
                    if (list != null && list.size() > 0) {
                        results.add(new SearchResult(ResultType.playlists, list));
                    }
                }

                if (type == 1) {
                    List list = dao.queryByName(searchText);
                    if (list != null && list.size() > 0) {
                        results.add(new SearchResult(ResultType.epgs, list));
                    }
                }

                if (type == 1 || type == 2) {
                    List list = dao.queryByKey(searchText);
                    if (list != null && list.size() > 0) {
                        ProgramListItem.assignPositions(list);
                        results.add(new SearchResult(ResultType.channels, list));
                    }
                }

                // && binds tighter than ||, so this reads (type 1 and the setting on) or type 3.
                // Type 3 always searches programs, type 1 only with the setting on, and type 2
                // never.
                if (type == 1 && AppSettings.isAlwaysEnabled() || type == 3) {
                    // A time of 0 is passed when future-only results are off; otherwise the
                    // current time is passed.
                    long time = AppSettings.isSearchProgramShowFuture() ? BaseApplication.getCurrentTime() : 0;
                    EpgProgramDao epgProgramDao = DatabaseManager.getDatabase().getEpgProgramDao();
                    // Both the raw query and its lowercase form are passed, along with the result
                    // limit from settings.
                    List list = epgProgramDao.searchPrograms(query, searchText, AppSettings.getSearchProgramLimit(), time);
                    if (list != null && list.size() > 0) {
                        results.add(new SearchResult(ResultType.programs, list));
                    }
                }

                getResults().postValue(results);
            }
        });
    }

    public MutableLiveData getResults() {
        if (results == null) {
            results = new MutableLiveData();
        }
        return results;
    }

    public void cancel() {
        loader.stopService();
    }

    public EpgService getLoader() {
        return loader;
    }
}
