/*
 * Serves one playlist's record and its channel list through two LiveData holders, each created and
 * loaded on its getter's first call. getList's holder is filled by loadHistory with the playlist
 * record. getHistory's holder is filled by loadList with the channels, either those with programs
 * or those listed by sid, depending on the playlist's EPG view setting. buildSummary joins both
 * current values, plus any pending parse job state, into one comma-separated line.
 */
package app.bookmarks;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.work.WorkInfo;

import com.iptvsharp.app.R;

import java.util.List;

import app.common.AppSettings;

import androidx.lifecycle.MutableLiveData;

import app.defaults.TagList;

import app.model.ProgramRecord;

import app.task.SimpleTask;

import app.util2.StringUtils;
import app.util2.WorkStateUtils;

import app.database.DatabaseManager;

public class EpgImportViewModel extends BaseViewModel {

    public int currentIndex;
    public long playlistId;
    public MutableLiveData listData;
    public MutableLiveData historyData;

    public EpgImportViewModel(long playlistId) {
        this.playlistId = playlistId;
        // Stays -1 until setCurrentIndex is called.
        this.currentIndex = -1;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void loadList() {
        SimpleTask.execute(new SimpleTask.Callback() {
            @Override
            public void run() {
                // When the playlist uses the EPG view, only channels with programs are listed;
                // otherwise channels are listed by sid.
                List list = AppSettings.isEpgViewUsed(playlistId) ?
                    DatabaseManager.getDatabase().channelStore().listWithPrograms(playlistId)
                    : DatabaseManager.getDatabase().channelStore().listBySid(playlistId);
                // Goes through getHistory, so the holder is created if needed, and the list is
                // wrapped in a TagList.
                getHistory().postValue(new TagList(list));
            }
        });
    }

    public void loadHistory() {
        SimpleTask.execute(new SimpleTask.Callback() {
            @Override
            public void run() {
                // Writes the field directly, so getList must have created listData before this
                // runs.
                listData.postValue(DatabaseManager.getDatabase().getRecordDao().getEntity(playlistId));
            }
        });
    }

    public LiveData getList() {
        if (listData == null) {
            listData = new MutableLiveData();
            // The load starts only after the holder exists, because loadHistory posts into this
            // field.
            loadHistory();
        }
        return listData;
    }

    public MutableLiveData getHistory() {
        if (historyData == null) {
            historyData = new MutableLiveData();
            loadList();
        }
        return historyData;
    }

    public String buildSummary(Context context) {
        ProgramRecord playlist = (ProgramRecord) getList().getValue();
        TagList list = (TagList) getHistory().getValue();
        String summary = "";
        // Returns an empty string until both values have loaded, and also when the channel list is
        // empty.
        if (playlist != null && list != null && list.size() > 0) {
            // When the EPG view setting is off, null is passed in place of the option label; the
            // plural form is picked from the channel count.
            summary = StringUtils.join(", ",
                AppSettings.isEpgViewUsed(playlist.getId())
                    ? context.getString(R.string.option_epg_onlyusedchannels) : null,
                context.getResources().getQuantityString(R.plurals.items, list.size(), list.size())
            );
            // Append the state of a pending or running EPG parse job
            WorkInfo.State readState = WorkStateUtils.findTaskStateByTag(
                "EpgParseWork" + playlist.getId(),
                WorkInfo.State.ENQUEUED,
                WorkInfo.State.RUNNING
            );
            if (readState != null) {
                summary = StringUtils.join(", ",
                    summary,
                    WorkStateUtils.getStateLabel(context, readState)
                );
            }
        }
        return summary;
    }

    public boolean hasItems() {
        // Reads the field directly, so getHistory must have been called first.
        List list = (List) historyData.getValue();
        return list != null && list.size() > 0;
    }

    public void setCurrentIndex(int value) {
        currentIndex = value;
    }
}
