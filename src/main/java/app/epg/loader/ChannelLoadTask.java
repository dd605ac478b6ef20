/*
 * Parses the stream source as an M3U playlist and returns the indexed channels to the callback.
 * The Handler is created in the constructor, so it is bound to the constructing thread's Looper.
 * Only the empty result is posted through that handler. A non-empty result is delivered directly
 * on whatever thread runs run().
 */
package app.epg.loader;

import android.os.Handler;

import app.defaults.Playlist;
import app.defaults.StreamSource;

import app.model.ProgramReminder;

import app.urlcheck.ArgsRunnable;

import app.epg2.M3uParser;

// 加载频道任务
public class ChannelLoadTask extends ArgsRunnable {
    public StreamSource source;
    public ResultCallback callback;
    /**
     * Bound to the Looper of the thread that called the constructor; only used to deliver onEmpty.
     */
    public Handler handler;

    // 回调函数
    public interface ResultCallback {
        void onResult(Playlist playlist);

        void onEmpty();
    }

    public ChannelLoadTask(StreamSource source, ResultCallback callback) {
        this.source = source;
        setCallback(callback);
        this.handler = new Handler();
    }

    public static ResultCallback getCallback(ChannelLoadTask channelLoadTask) {
        return channelLoadTask.callback;
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        M3uParser parse = new M3uParser();
        ProgramReminder info = parse.parsePlaylist(this.source);
        // A null cache and a zero-size cache are both treated as empty and go to onEmpty.
        if (info.cache != null && info.cache.size() > 0) {
            // Called synchronously on the thread running the task, not through the handler, so
            // onResult may run off the main thread.
            this.callback.onResult(Playlist.applyIndexer(info.cache, null));
        } else {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    ChannelLoadTask.getCallback(ChannelLoadTask.this).onEmpty();
                }
            });
        }
    }
}
