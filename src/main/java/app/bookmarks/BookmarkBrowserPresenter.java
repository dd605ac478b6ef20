/*
 * Loads bookmark entries and folder records on a background task and posts them to two lazily
 * created LiveData holders. selectFolder stores the folder id and reloads. loadAll reads that id
 * to choose between every entry and one folder's entries. getFolderTitle then looks the same id up
 * in the last posted folder list.
 */
package app.bookmarks;

import android.content.Context;

import com.iptvsharp.app.R;

import java.util.List;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.task.SimpleTask;

import app.model.ProgramRecord;

import app.database.DatabaseManager;

public class BookmarkBrowserPresenter extends ViewModel {
    public MutableLiveData folders;
    public MutableLiveData bookmarks;
    /**
     * Zero means no folder filter: loadAll reads every entry, and getFolderTitle falls back to the
     * full-list string.
     */
    public long folderId = 0;

    public void search(String query) {
        SimpleTask.execute(new SimpleTask.Callback() {
            @Override
            public void run() {
                List items = DatabaseManager.getDatabase()
                        .getEntryDao()
                        .search(query.toLowerCase());
                // postValue, unlike setValue, may be called off the main thread. The query is
                // lowercased before it reaches the DAO.
                getBookmarks().postValue(items);
            }
        });
    }

    public void loadAll() {
        SimpleTask.execute(new SimpleTask.Callback() {
            @Override
            public void run() {
                List entries = null;
                if (folderId == 0) {
                    entries = DatabaseManager.getDatabase().getEntryDao().getAll();
                } else {
                    entries = DatabaseManager.getDatabase().getEntryDao().getByFolder(folderId);
                }
                getBookmarks().postValue(entries);

                // The folder list is reloaded on every call, whatever the folder id, so
                // getFolderTitle always has a list to search after a load.
                entries = DatabaseManager.getDatabase().getRecordDao().getAllList();
                getFolders().postValue(entries);
            }
        });
    }

    public MutableLiveData getFolders() {
        if (folders == null) {
            folders = new MutableLiveData();
        }
        return folders;
    }

    public MutableLiveData getBookmarks() {
        if (bookmarks == null) {
            bookmarks = new MutableLiveData();
        }
        return bookmarks;
    }

    public long getFolderId() {
        return folderId;
    }

    public String getFolderTitle(Context context) {
        if (folderId != 0) {
            // Searches the last posted folder list and returns the url field of the record whose
            // id matches. For example, folderId 5 returns the url of record 5, and an id not in
            // the list falls through to the full-list string.
            for (ProgramRecord folder : (List<ProgramRecord>) getFolders().getValue()) {
                if (folder.getId() == folderId) {
                    return folder.url;
                }
            }
        }
        return context.getString(R.string.full_list);
    }


    public void selectFolder(long folderId) {
        this.folderId = folderId;
        loadAll();
    }
}
