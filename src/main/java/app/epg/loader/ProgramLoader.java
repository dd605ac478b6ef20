/*
 * Loads the programmes for one TimeSlot and reports them together with the slot and its
 * ProgramRecord. loadPrograms is static so other tasks can call it; run() only forwards the stored
 * fields. The slot's endMillis is the key for both the programme query, together with channelName,
 * and the ProgramRecord lookup. With no slot or no programmes, time slices built from the current
 * time and the stamp stand in, so the callback fires every time, possibly with a null record and
 * slot.
 */
package app.epg.loader;

import com.calrinor.iptv.BaseApplication;

import java.util.List;

import app.defaults.ProgramList;

import app.urlcheck.ArgsRunnable;

import app.database.DatabaseManager;

import app.model.ProgramRecord;
import app.model.TimeSlot;

import app.epg.EpgClearDialogs;

// 加载节目
public class ProgramLoader extends ArgsRunnable {
    // 时间戳
    public long time;
    // 查询 TimeSlot 用的 id
    public Long id;
    // 回调
    public Callback callback;

    public ProgramLoader(Long id, long time, Callback callback) {
        this.id = id;
        this.time = time;
        setCallback(callback);
    }

    // 加载节目
    public static void loadPrograms(Long id, long stamp, Callback callback) {
        // A null id skips all database reads, so slot and record stay null and only the fallback
        // slices are returned.
        List slots = null;
        // 在 TimeSlot 表查询
        TimeSlot slot = id != null ? DatabaseManager.getDatabase().channelStore().getById(id) : null;
        ProgramRecord record = null;
        if (slot != null) {
            // 在 Program 表查询
            slots = DatabaseManager.getDatabase().epgProgramDao().getProgramsByChannel(slot.endMillis, slot.channelName);
            // 根据 record id 查询 ProgramRecord 表
            record = DatabaseManager.getDatabase().recordDao().getEntity(slot.endMillis);

        }
        // 构建 Program 列表
        if (slots == null || slots.size() == 0) {
            // Fallback for a missing slot or an empty query: slices span from the current time to
            // stamp, so the UI still receives a list.
            slots = EpgClearDialogs.buildTimeSlices(BaseApplication.getCurrentTime().longValue(), stamp);
        }
        // 回调结果
        callback.onLoaded(record, slot, new ProgramList(slots));
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // Forwards the constructor's id, time and callback; the callback must be non-null because
        // loadPrograms calls it unconditionally.
        loadPrograms(this.id, this.time, this.callback);
    }

    // 加载节目的回调接口
    public interface Callback {
        void onLoaded(ProgramRecord record, TimeSlot slot, ProgramList programs);
    }
}
