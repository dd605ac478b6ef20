/*
 * Holds one ProgramReminder for a playlist id as LiveData, along with a lookup of its linked
 * record and a save that marks it favorite or not. loadItems creates the LiveData once and fills
 * it from the given reminder, the stored playlist or a new one. setFavorite and addItem act only
 * once that LiveData exists, since both return early while itemList is null. setFavorite inserts
 * the current value or clears its filterState and updates it, then notifies the caller and posts a
 * dashboard refresh.
 */
package app.bookmarks;

import androidx.lifecycle.LiveData;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.task.SimpleTask;
import app.task.PostTask;

import app.model.ProgramRecord;
import app.model.ProgramReminder;

import app.callback2.SimpleCallback;

import app.refresh.RefreshRegistry;
import app.refresh.RefreshTarget;

import app.epg.dao.PlaylistDaoBase;

import app.database.DatabaseManager;

public class PlaylistItemsViewModel extends ViewModel {
    public MutableLiveData itemList;
    /**
     * Zero means no stored playlist, and loadItems then builds a new ProgramReminder.
     */
    public long playlistId;

    public PlaylistItemsViewModel(long playlistId) {
        this.playlistId = playlistId;
    }

    // Looks up the record linked to the reminder, -1 meaning no link
    public void loadItem(ProgramReminder reminder, ResultCallback callback) {
        PostTask.execute(new PostTask.PostCallback() {
            // Stays null when the reminder is null or its startTime is -1, so the callback then
            // receives null.
            public ProgramRecord programModel;

            @Override
            public void run() {
                if (reminder == null) {
                    return;
                }
                if (reminder.startTime != -1) {
                    // startTime serves as the key passed to the record DAO.
                    programModel = DatabaseManager.getDatabase().recordDao().getEntity(reminder.startTime);
                }
            }

            @Override
            public void onFinish() {
                callback.onResult(programModel);
            }
        });
    }

    // Uses the given reminder, else the stored one for the id, else a new one
    public LiveData loadItems(ProgramReminder reminder) {
        // Only the first call starts a load, so a reminder passed on later calls is ignored.
        if (itemList == null) {
            itemList = new MutableLiveData();
            SimpleTask.execute(new SimpleTask.Callback() {
                @Override
                public void run() {
                    ProgramReminder programReminder = reminder;
                    if (programReminder == null) {
                        if (playlistId != 0) {
                            programReminder = DatabaseManager.getDatabase().playlistDao().getPlaylistById(playlistId);
                        } else {
                            programReminder = new ProgramReminder();
                        }
                    }
                    // For example, a null reminder with playlistId 0 posts a fresh ProgramReminder
                    // without touching the database.
                    itemList.postValue(programReminder);
                }
            });
        }
        return itemList;
    }

    public void setFavorite(boolean value, SimpleCallback callback) {
        if (itemList != null) {
            PostTask.execute(new PostTask.PostCallback() {
                @Override
                public void run() {
                    ProgramReminder reminder = (ProgramReminder) itemList.getValue();
                    PlaylistDaoBase dao = DatabaseManager.getDatabase().playlistDao();
                    // true inserts the current reminder. false clears its filterState and updates
                    // the same row.
                    if (value) {
                        dao.insertPlaylist(reminder);
                    } else {
                        reminder.filterState.clear();
                        dao.updatePlaylist(reminder);
                    }
                }

                @Override
                public void onFinish() {
                    if (callback != null) {
                        callback.onEvent();
                    }
                    // Runs after the caller's callback, and runs whether or not a callback was
                    // given.
                    RefreshRegistry.post(RefreshTarget.refreshDashboard);
                }
            });
        }
    }

    public void addItem(ProgramReminder reminder) {
        if (itemList != null) {
            // setValue changes the value at once and, by the LiveData rule, must be called on the
            // main thread.
            itemList.setValue(reminder);
        }
    }

    public interface ResultCallback {
        void onResult(ProgramRecord item);
    }
}
