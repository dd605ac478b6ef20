/*
 * Loads the notification settings list on a background task the first time getStatus is called.
 * observeWork removes a notification and reloads the list once removal completes.
 */
package app.bookmarks;

import androidx.lifecycle.LiveData;

import java.util.List;

import androidx.lifecycle.MutableLiveData;

import app.task.SimpleTask;

import app.model.ProgramNotification;

import app.callback2.ActionCallback;

import app.database.DatabaseManager;

public class EpgStatusViewModel extends BaseViewModel {

    public MutableLiveData<List<ProgramNotification>> statusData;

    public void loadStatus() {
        SimpleTask.execute(new SimpleTask.Callback() {
            @Override
            public void run() {
                // Writes the field directly, so getStatus must have created the holder first.
                statusData.postValue(
                    DatabaseManager.getDatabase().notificationDao().getSettingsList()
                );
            }
        });
    }

    public LiveData<List<ProgramNotification>> getStatus() {
        if (statusData == null) {
            statusData = new MutableLiveData<>();
            loadStatus();
        }
        return statusData;
    }

    public void observeWork(ProgramNotification task) {
        // Only a completed removal reloads the list; a cancelled one leaves it unchanged.
        task.remove(new ActionCallback() {
            @Override
            public void onComplete() {
                loadStatus();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    public boolean hasStatus() {
        // Reads the field directly, so getStatus must have run first.
        List list = (List) statusData.getValue();
        return list != null && list.size() > 0;
    }
}
