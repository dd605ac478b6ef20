/*
 * Parses a stream source into a ProgramReminder and hands the result to a callback. The create
 * factory wires that callback to post the parsed channel cache into a LiveData. postValue delivers
 * the value to observers on the main thread, even when run() executes on a background thread.
 */
package app.epg.loader;

import androidx.lifecycle.MutableLiveData;

import app.defaults.StreamSource;

import app.model.ProgramReminder;

import app.urlcheck.ArgsRunnable;

import app.epg2.M3uParser;

// 加载通道源任务
public class ChannelSourceTask extends ArgsRunnable {
    public ResultCallback callback;

    // 回调接口
    public interface ResultCallback {
        void onResult(ProgramReminder programReminder);
    }

    public static ChannelSourceTask create(StreamSource streamSource, MutableLiveData adManagerBase) {
        ChannelSourceTask channelSourceTask = new ChannelSourceTask();
        // Args are stored as [source, false, liveData], but run() reads only index 0, so the
        // source must be first.
        channelSourceTask.setArgs(streamSource, false, adManagerBase);
        channelSourceTask.setCallback(new ResultCallback() {
            @Override
            public void onResult(ProgramReminder programReminder) {
                // Posts the cache even when it is null or empty; observers must handle both cases.
                adManagerBase.postValue(programReminder.cache);
            }
        });
        return channelSourceTask;
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        StreamSource streamSource = (StreamSource) getArgs()[0];
        // 解析出 ProgramReminder，其包含通道列表(Playlist)
        ProgramReminder ret = new M3uParser().parsePlaylist(streamSource);
        // Without a callback, the parse still runs, but its result is dropped.
        if (this.callback != null) {
            this.callback.onResult(ret);
        }
    }
}
