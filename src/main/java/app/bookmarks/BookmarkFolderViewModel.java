/*
 * Holds one folder record in a MediatorLiveData and writes it back to the database. getFolder must
 * be called first: it fills the holder from the given record, from a DAO LiveData looked up by id,
 * or with a blank record. Later calls return the same holder and ignore their argument. setFolder
 * and saveFolder do nothing until the holder exists, and saveFolder saves whatever the holder
 * contains when its task runs.
 */
package app.bookmarks;

import androidx.lifecycle.LiveData;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.Observer;
import androidx.lifecycle.MediatorLiveData;

import app.database.DatabaseManager;
import app.epg.EpgClearDialogs;
import app.epg.dao.RecordDaoBase;
import app.model.ProgramRecord;
import app.task.PostTask;
import app.refresh.RefreshRegistry;
import app.refresh.RefreshTarget;
import app.callback2.SimpleCallback;

/**
 * Manages the state of bookmark folder data.
 */
public class BookmarkFolderViewModel extends ViewModel {
    /**
     * Read only on the first getFolder call, and only when the passed record is null; a non-zero
     * value selects the database lookup.
     */
    public long folderId;
    public MediatorLiveData folderData;

    public BookmarkFolderViewModel(long folderId) {
        this.folderId = folderId;
    }

    public LiveData getFolder(ProgramRecord folder) {
        if (folderData == null) {
            folderData = new MediatorLiveData();
            if (folder != null) {
                folderData.setValue(folder);
            } else if (folderId != 0) {
                LiveData data = DatabaseManager.getDatabase()
                        .getRecordDao().getById(folderId);
                // The holder mirrors every later change to the stored record, so a database change
                // replaces any value set earlier through setFolder.
                folderData.addSource(data, new Observer() {
                    @Override
                    public void onChanged(Object value) {
                        onRecordChanged((ProgramRecord) value);
                    }

                    public void onRecordChanged(ProgramRecord program) {
                        folderDataOf(BookmarkFolderViewModel.this).setValue(program);
                    }
                });
            } else {
                // A zero id with no record yields a new empty ProgramRecord, which
                // saveFolder(true) would then insert.
                folderData.setValue(new ProgramRecord());
            }
        }
        return folderData;
    }

    /**
     * Lets the anonymous observer reach the outer instance's holder.
     */
    private static MediatorLiveData folderDataOf(BookmarkFolderViewModel obj) {
        return obj.folderData;
    }

    public void setFolder(ProgramRecord program) {
        if (folderData != null) {
            folderData.setValue(program);
        }
    }

    /**
     * Does nothing before getFolder. A true saveMode inserts the held record and updates EPG for
     * the returned id; false writes the held record over the stored one (deleteRecord runs an
     * UPDATE, not a delete). The callback and the dashboard refresh run afterwards in
     * onFinish.
     */
    public void saveFolder(boolean saveMode, SimpleCallback callback) {
        if (folderData != null) {
            PostTask.execute(new PostTask.PostCallback() {
                @Override
                public void run() {
                    ProgramRecord record = (ProgramRecord) folderData.getValue();
                    RecordDaoBase recordDaoBase = DatabaseManager
                            .getDatabase().getRecordDao();

                    if (saveMode) {
                        long id = recordDaoBase.insertWithTransaction(record);
                        EpgClearDialogs.updateEpg(id);
                    } else {
                        recordDaoBase.deleteRecord(record);
                    }
                }

                @Override
                public void onFinish() {
                    if (callback != null) {
                        callback.onEvent();
                    }
                    // The dashboard refresh is posted after the callback on both the insert and
                    // the update path.
                    RefreshRegistry.post(RefreshTarget.refreshDashboard);
                }
            });
        }
    }
}
