/*
 * Resolves a TimeSlot by id and, when it exists, passes that slot's startMillis to
 * ProgramLoader.loadPrograms as the id for a second TimeSlot lookup. If the first lookup finds
 * nothing, the callback is never invoked.
 */
package app.epg.loader;

import app.urlcheck.ArgsRunnable;

import app.database.DatabaseManager;

import app.model.TimeSlot;

// 节目加载任务
public class ProgramLoadTask extends ArgsRunnable {
    // 查询 TimeSlot 用的 id
    public Long id;
    // 加载任务的回调
    public ProgramLoader.Callback callback;
    /**
     * Stamp forwarded to loadPrograms, where it bounds the time slices built when no programmes
     * are found.
     */
    public long time;

    public ProgramLoadTask(Long id, long time, ProgramLoader.Callback callback) {
        this.id = id;
        this.time = time;
        setCallback(callback);
    }

    public void setCallback(ProgramLoader.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // 根据 id 在 TimeSlot 表查询
        TimeSlot slot = DatabaseManager.getDatabase().channelStore().getById(this.id);
        // A missing slot silently ends the task with no callback, unlike ProgramLoader.run, which
        // always calls back.
        if (slot != null) {
            // 加载节目
            ProgramLoader.loadPrograms(slot.startMillis, this.time, this.callback);
        }
    }
}
