/*
 * Refreshes one stored playlist, selected by id, and links it to EPG records. run() reads a force
 * flag from args[0]. It reparses the M3U source when forced, new or expired, merges the parsed
 * channels with the stored ones and replaces them. It then looks up an EPG record by the parsed
 * key and stamps the update time. Next it numbers the channels, reports them, and compares their
 * hash with the stored position to decide between a retry notice and a scheduled EPG refresh.
 * onPlaylistLoaded is called directly; the other listener callbacks are posted to the constructing
 * thread's Looper.
 */
package app.epg.loader;

import android.os.Handler;
import android.text.TextUtils;

import com.iptvsharp.app.R;
import com.calrinor.iptv.BaseApplication;

import java.util.ArrayList;
import java.util.List;

import app.defaults.ExpiringPlaylist;
import app.defaults.Playlist;

import app.epg.dao.ChannelDaoBase;

import app.model.ProgramRecord;
import app.model.ProgramReminder;

import app.util2.AndroidUtils;
import app.util2.StringUtils;

import app.urlcheck.ArgsRunnable;

import app.common.AppSettings;

import app.database.DatabaseManager;

import app.epg.EpgClearDialogs;
import app.epg.EpgWorkScheduler;

import app.epg2.M3uParser;

import app.task.SimpleTask;

// 播放列表任务
public class PlaylistEpgTask extends ArgsRunnable {
    public Handler handler;
    /**
     * Key passed to getPlaylistBySid to load the playlist this task refreshes.
     */
    public long id;
    public Listener listener;

    public interface Listener {

        void onEpgResolved(ExpiringPlaylist playlist, String url);

        void onPlaylistLoaded(Playlist playlist, ExpiringPlaylist expiringPlaylist);

        void onRetry();

        void onStatusChanged(boolean firstTime);
    }

    public PlaylistEpgTask(long id, Listener listener) {
        this.id = id;
        setListener(listener);
        this.handler = new Handler();
    }

    public static Listener getListener(PlaylistEpgTask playlistEpgTask) {
        return playlistEpgTask.listener;
    }

    // 导入播放列表 Epg
    public static void importPlaylistEpg(final ExpiringPlaylist playlist, String url) {
        // Runs on SimpleTask. It inserts a record named from the playlist URL and then re-reads
        // records by the source URL. If any match, the first match's id triggers an EPG update and
        // becomes the playlist's startTime, both in memory and in the playlist table.
        SimpleTask.execute(new SimpleTask.Callback() {
            @Override
            public void run() {
                // 保存到 Program Record
                ProgramRecord record = new ProgramRecord();
                record.url = String.format(BaseApplication.getAppContext().getString(R.string.epg_fromplaylist), StringUtils.normalize(playlist.channel.url));
                record.source.url = url;
                DatabaseManager.getDatabase().getProgramRecordDao().insert(record);
                List<ProgramRecord> queryResult = DatabaseManager.getDatabase().recordDao().getByKey(record.source.url);
                Long hash = null;
                // When nothing matches, hash stays null and the playlist is left untouched.
                if (queryResult.size() > 0) {
                    hash = queryResult.get(0).getId();
                    EpgClearDialogs.updateEpgFor(hash, false);
                }
                if (hash != null) {
                    playlist.startTime = hash;
                    // 保存时间戳到 Playlist 表
                    DatabaseManager.getDatabase().playlistDao().setPlaylistTime(playlist.getId(), hash);
                }
            }
        });
    }

    public final void linkEpgRecord(final ExpiringPlaylist playlist, final String cachedKey) {
        Long valueOf = null;
        // The record search runs only when the playlist is active and its stored key differs from
        // the new one. splitFirst must yield at least four parts, because parts 0 to 3 are read.
        if (playlist.active && !AndroidUtils.objectsEqual(playlist.cachedKey, cachedKey)) {
            // 从 Program Record 查询
            ArrayList parts = StringUtils.splitFirst(cachedKey);
            List<ProgramRecord> queryResult = DatabaseManager.getDatabase().recordDao().search((String) parts.get(0), (String) parts.get(1), (String) parts.get(2), (String) parts.get(3));
            if (queryResult.size() > 0) {
                valueOf = Long.valueOf(queryResult.get(0).getId());
                playlist.startTime = valueOf;
                // 更新时间戳到 playlist 表
                DatabaseManager.getDatabase().playlistDao().setPlaylistTime(playlist.getId(), valueOf);
            }
        }
        // 没有找到对应的记录时通知监听器
        if (playlist.active && valueOf == null) {
            // An active playlist whose key already equals cachedKey also reaches here, since
            // valueOf stays null. In that case onEpgResolved fires without any search.
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    getListener(PlaylistEpgTask.this).onEpgResolved(playlist, cachedKey);
                }
            });
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    // 记录更新时间，从解析结果复制 schedule 并保存
    public final void updateFromParsed(ProgramReminder target, ProgramReminder parsed) {
        // Stamps the current time as the update time. It then fills only the schedule fields that
        // the parsed result has and the target lacks, and persists the target.
        target.filterState.groupId = BaseApplication.getCurrentTime();
        target.schedule.fillMissing(parsed.schedule);
        target.persist();
    }

    @Override
    public void run() {
        Playlist cacheList;
        Playlist playlist;
        boolean loadSuccess = false;
        // args[0] must be a Boolean; when true, it forces a reparse even for a fresh playlist.
        boolean shouldRequest = ((Boolean) getArgs()[0]).booleanValue();
        final ChannelDaoBase channelDao = DatabaseManager.getDatabase().getChannelDao();
        // 访问 Playlist 表
        ExpiringPlaylist expiringPlaylist = channelDao.getPlaylistBySid(this.id);
        if (shouldRequest || expiringPlaylist.isNew() || expiringPlaylist.isExpired()) {
            M3uParser parser = new M3uParser();
            ProgramReminder additionalInfo = parser.parsePlaylist(expiringPlaylist.getSource());
            if (additionalInfo.cache == null || additionalInfo.cache.size() <= 0) {
                // Posting !originalHasChannel means onStatusChanged receives true only when a
                // brand-new playlist parsed empty.
                boolean originalHasChannel = !expiringPlaylist.isNew();
                cacheList = null;
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        PlaylistEpgTask.getListener(PlaylistEpgTask.this).onStatusChanged(!originalHasChannel);
                    }
                });
            } else {
                Playlist cachedPlaylist = additionalInfo.cache;
                // The old channels are merged into the fresh parse before the stored channel set
                // is replaced, so data on existing channels can carry over.
                cachedPlaylist.mergeFrom(expiringPlaylist.channels);
                channelDao.replaceChannels(expiringPlaylist.getId(), cachedPlaylist);
                // A new playlist is re-read after replaceChannels so later steps see the stored
                // row; an existing one is reused as is.
                ExpiringPlaylist loadedPlaylist = expiringPlaylist.isNew() ? channelDao.getPlaylistBySid(this.id) : expiringPlaylist;
                if (!TextUtils.isEmpty(additionalInfo.cachedKey)) {
                    // loadSuccess only records that the parse produced a key, not that a matching
                    // EPG record was found.
                    loadSuccess = true;
                    linkEpgRecord(loadedPlaylist, additionalInfo.cachedKey);
                }
                cacheList = cachedPlaylist;
                expiringPlaylist = loadedPlaylist;
                updateFromParsed(expiringPlaylist, additionalInfo);
            }
        } else {
            cacheList = null;
        }
        // Covers both the no-refresh path and an empty parse: the stored channels are reused, with
        // startTime as their timestamp.
        if (cacheList == null) {
            cacheList = new Playlist(expiringPlaylist.channels);
            cacheList.timestamp = expiringPlaylist.startTime;
        }
        playlist = Playlist.numberEntries(cacheList, expiringPlaylist.schedule);
        expiringPlaylist.channels = playlist;
        // Called directly on the running thread, unlike the other listener callbacks.
        this.listener.onPlaylistLoaded(playlist, expiringPlaylist);
        // The hash of the numbered playlist is compared with the stored position. Unchanged
        // channels give an equal hash, so nothing below runs and nothing is saved.
        int hashCode = playlist.hashCode2();
        if (expiringPlaylist.position != hashCode) {
            // A stored hash (position) of 0 means no earlier load: no refresh is scheduled, and onRetry fires only
            // when no key was found and the ProgramRecord table is empty.
            if (expiringPlaylist.position == 0) {
                if (!loadSuccess && !DatabaseManager.getDatabase().recordDao().hasAny()) {
                    this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            PlaylistEpgTask.getListener(PlaylistEpgTask.this).onRetry();
                        }
                    });
                }
            } else if (AppSettings.isEpgRefreshOnPlaylistChange()) {
                EpgWorkScheduler.scheduleUpdate();
            }
            // Saving the new hash means a later run with the same channels skips this whole block.
            expiringPlaylist.position = hashCode;
            expiringPlaylist.save();
        }
    }
}
