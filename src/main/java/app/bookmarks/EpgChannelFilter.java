/*
 * Holds the program data for one playlist and answers whether a program event already has a
 * pending notification. Both loaders made by createDataSource and createSecondaryDataSource report
 * back through the shared listener. On each load, the listener rereads the pending notification
 * keys from the database and posts the record, time slot and program list to three LiveData
 * holders that are created on first use. isChannelUsed checks an event against that key set.
 * updateIndex finds a value in the posted list and stores its index and position in valueMap.
 * addListener refreshes the key set on a background task before it calls back.
 */
package app.bookmarks;

import android.util.Pair;

import java.util.HashMap;
import java.util.HashSet;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.defaults.ProgramList;

import app.model.ProgramEvent;
import app.model.ProgramNotification;
import app.model.ProgramRecord;
import app.model.TimeSlot;

import app.epg.loader.ProgramLoadTask;
import app.epg.loader.ProgramLoader;

import app.callback2.SimpleCallback;

import app.urlcheck.ArgsRunnable;

import app.task.PostTask;

import app.database.DatabaseManager;

public class EpgChannelFilter extends ViewModel {

    /**
     * Both loaders are built for this playlist, with 0L as their second argument.
     */
    public long playlistId;
    public MutableLiveData<ProgramList> programData;
    public MutableLiveData<ProgramRecord> categoryData;
    public MutableLiveData<TimeSlot> channelData;
    /**
     * Stays -1 until updateIndex finds a position or setCurrentIndex sets one.
     */
    public int currentIndex;
    /**
     * Stays null until the first onLoaded or addListener refresh, and isChannelUsed returns false
     * while it is null.
     */
    public HashSet usedKeys;
    /**
     * Maps an index to a position within the program list; putMapping stores both ints boxed as
     * Integer keys and values.
     */
    public HashMap valueMap;
    // Refreshes the used channel keys and publishes the loaded data
    public ProgramLoader.Callback listener = new ProgramLoader.Callback() {
        @Override
        public void onLoaded(ProgramRecord record, TimeSlot timeSlot, ProgramList list) {
            // The set is replaced as a whole rather than changed in place, so a reader sees either
            // the old keys or the new ones.
            usedKeys = new HashSet(DatabaseManager.getDatabase().notificationDao().getPendingSettings());
            getCategoryData().postValue(record);
            getChannelData().postValue(timeSlot);
            getProgramData().postValue(list);
        }
    };

    public EpgChannelFilter(long playlistId) {
        this.playlistId = playlistId;
        this.currentIndex = -1;
        this.valueMap = new HashMap<>();
    }

    public ArgsRunnable createDataSource() {
        return new ProgramLoader(playlistId, 0L, listener);
    }

    public MutableLiveData<ProgramRecord> getCategoryData() {
        if (categoryData == null) {
            categoryData = new MutableLiveData<>();
        }
        return categoryData;
    }

    public MutableLiveData<ProgramList> getProgramData() {
        if (programData == null) {
            programData = new MutableLiveData<>();
        }
        return programData;
    }

    public MutableLiveData<TimeSlot> getChannelData() {
        if (channelData == null) {
            channelData = new MutableLiveData<>();
        }
        return channelData;
    }

    /**
     * Unmapped indexes give 0; for example, after findPosition returns (3, 12), getMappedValue(3)
     * is 12 and getMappedValue(4) is 0.
     */
    public int getMappedValue(int originalValue) {
        return valueMap.containsKey(originalValue) ? ((int)valueMap.get(originalValue)) : 0;
    }

    public ArgsRunnable createSecondaryDataSource() {
        return new ProgramLoadTask(playlistId, 0L, listener);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public boolean isChannelUsed(ProgramEvent item) {

        if (item == null) {
            return false;
        }
        if (this.usedKeys == null) {
            return false;
        }
        // The key is built from the time slot title, so no answer is possible until a time slot
        // has been posted.
        if (getChannelData().getValue() == null) {
            return false;
        }
        // The key combines the current time slot title with the event's start time, and it is
        // looked up in the set as a boxed Long.
        long stationId = ProgramNotification.computeSid(
            getChannelData().getValue().title, item.startTime
        );
        return usedKeys.contains(stationId);
    }

    public void updateIndex(long value) {

        ProgramList data = getProgramData().getValue();
        if (data == null) {
            return;
        }
        Pair<Integer, Integer> posInfo = data.findPosition(value);
        // When the value is not found, both currentIndex and the mapping stay unchanged.
        if (posInfo == null) {
            return;
        }
        currentIndex = posInfo.first;
        putMapping(currentIndex, posInfo.second);
    }

    public void putMapping(int index, int position) {
        valueMap.put(index, position);
    }

    public void addListener(SimpleCallback callback) {

        // The key set is swapped in run, and the callback fires in onFinish, so the caller sees
        // the refreshed keys.
        PostTask.execute(new PostTask.PostCallback() {
            @Override
            public void run() {
                usedKeys = new HashSet(DatabaseManager.getDatabase().notificationDao().getPendingSettings());
            }

            @Override
            public void onFinish() {
                callback.onEvent();
            }
        });
    }

    public void setCurrentIndex(int value) {
        currentIndex = value;
    }
}
