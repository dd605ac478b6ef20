/*
 * An EPG source record with a URL, a StreamSource, parsing and refresh options, and timestamps
 * kept in a ChannelKey. Each setter updates the field in memory, persists it through epgSourceDao
 * on the calling thread, then calls SyncSettings.onDataChanged. Save and delete run as background
 * tasks. Options backed by enums are stored as strings and parsed when read, and the auto format
 * is resolved from the source URL. Both constructors run initDefaults before anything else.
 */
package app.model;

import android.text.TextUtils;
import android.util.Pair;

import com.calrinor.iptv.BaseApplication;

import java.io.Serializable;

import com.google.gson.JsonElement;
import com.google.gson.Gson;

import app.callback2.SimpleCallback;
import app.database.DatabaseManager;
import app.defaults.ChannelKey;
import app.defaults.Millis;
import app.defaults.StreamSource;
import app.defaults.TagSet;
import app.display.EpgDownloadMode;
import app.display.EpgFormat;
import app.display.SortOrder;
import app.sync2.SyncSettings;
import app.task.PostTask;
import app.task.SimpleTask;

public class ProgramRecord extends Record implements Serializable {

    public String url;

    public StreamSource source;

    public boolean enabled;

    public String title;

    public String channelId;

    public String sourceType;

    public int bitrate;

    public int priority;

    public boolean hidden;

    public TagSet status;

    public Millis settings;

    public ChannelKey metrics;

    public ProgramRecord() {
        initDefaults();
    }

    /**
     * Gson fills the fields from JSON. On any parse failure it prints the stack trace and returns
     * null, so callers must check the result.
     */
    public static ProgramRecord fromJson(JsonElement object) {
        ProgramRecord category = null;
        try {
            category = new Gson().fromJson(object, ProgramRecord.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return category;
    }


    @Override
    public Object[] getValues() {
        // Flattens the record, taking the URL text from source and the value string from status
        // rather than the objects themselves.
        return new Object[]{url, this.source.url, enabled, title, channelId, sourceType, bitrate, priority, hidden, status.value};
    }

    @Override
    public boolean isSyncable() {
        // Syncable only when the record's own URL is non-empty and the source also has a URL.
        return !TextUtils.isEmpty(url) && source != null && source.hasUrl();
    }


    /**
     * Copies fields from a Favorite after the defaults: its name becomes url, its status the
     * source, its source the status, and its position the bitrate.
     */
    public ProgramRecord(Favorite favorite) {
        initDefaults();

        url = favorite.name;
        source = favorite.status;

        status = favorite.source;
        bitrate = favorite.position;
    }

    public EpgDownloadMode getFormat() {
        return EpgDownloadMode.parse(channelId);
    }

    /**
     * True only when both ids are positive and equal, so 0 never matches, even against itself.
     */
    public boolean isCurrentTime(long sourceId) {
        return sourceId > 0 && metrics.sourceId > 0 && sourceId == metrics.sourceId;
    }


    public EpgFormat getSourceType() {
        return EpgFormat.parse(sourceType);
    }

    /**
     * Resolves auto by checking source.url: a URL containing jtv gives jtv, and any other URL
     * gives xmltv. Explicit formats pass through unchanged.
     */
    public EpgFormat getPlayerType() {
        EpgFormat format = EpgFormat.parse(sourceType);
        if (format == EpgFormat.auto) {
            if (source.url.contains("jtv")) {
                format = EpgFormat.jtv;
            } else {
                format = EpgFormat.xmltv;
            }
        }
        return format;
    }

    public boolean isStored() {
        return DatabaseManager.getDatabase().epgDao().hasPlaylistEntries(getId());
    }

    public boolean isUsed() {
        return getFormat() == EpgDownloadMode.used;
    }

    public boolean isFull() {
        return getFormat() == EpgDownloadMode.full;
    }

    public StreamSource getSource() {
        return source;
    }

    /**
     * Sets enabled, priority Integer.MAX_VALUE, title and sourceType from the default SortOrder
     * and EpgFormat keys, and bitrate 96. Fresh holder objects mean no field starts null.
     */
    public void initDefaults() {
        source = new StreamSource();
        enabled = true;
        priority = Integer.MAX_VALUE;
        status = new TagSet();
        title = SortOrder.getDefault().getKey();
        sourceType = EpgFormat.getDefault().getKey();
        hidden = false;
        bitrate = 96;
        settings = new Millis();
        metrics = new ChannelKey();
    }

    // Expired when the refresh interval (in hours) has passed or no stored range reaches the current time.
    public boolean isExpired() {
        long currentTime = BaseApplication.getCurrentTime();
        // bitrate holds the interval in hours and metrics.groupId the last access time. For
        // example, 96 hours is 345,600,000 ms, so a record last accessed more than four days ago
        // expires. A bitrate of 0 or less skips this check.
        if (bitrate > 0 && currentTime - metrics.groupId > bitrate * 3600000L) {
            return true;
        }

        // Otherwise the record stays fresh only while the stored range's end, pair.second, is at
        // or after now. A missing range counts as expired.
        Pair pair = DatabaseManager.getDatabase().epgDao().getTimeRange(getId());
        if (pair != null && currentTime <= (Long) pair.second) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Every setter follows one pattern: update the field, write that column by id, then flag sync
     * data as changed.
     */
    public void setPriority(int priority) {
        this.priority = priority;
        DatabaseManager.getDatabase().epgSourceDao().setState(getId(), priority);
        SyncSettings.onDataChanged();
    }

    /**
     * The last access time is stored in metrics.groupId, the value isExpired measures from.
     */
    public void setLastAccess(long lastAccess) {
        metrics.groupId = lastAccess;
        DatabaseManager.getDatabase().epgSourceDao().setTime(getId(), lastAccess);
        SyncSettings.onDataChanged();
    }

    /**
     * The watched time is stored in metrics.sourceId, the value isCurrentTime matches against.
     */
    public void setWatchedAt(long watchedAt) {
        metrics.sourceId = watchedAt;
        DatabaseManager.getDatabase().epgSourceDao().setParent(getId(), watchedAt);
        SyncSettings.onDataChanged();
    }

    /**
     * Inserts through the DAO's transactional insert off the main thread; the callback fires on
     * the main thread afterwards.
     */
    public void saveAsync(SimpleCallback callback) {
        ProgramRecord epgSettings = this;
        PostTask.execute(new PostTask.PostCallback() {

            @Override
            public void run() {
                DatabaseManager.getDatabase().epgSourceDao().insertWithTransaction(epgSettings);
            }

            @Override
            public void onFinish() {
                callback.onEvent();
            }

        });

    }

    /**
     * Deletes by id in the background without any completion callback.
     */
    public void deleteAsync() {
        ProgramRecord epgSettings = this;
        SimpleTask.execute(new SimpleTask.Callback() {

            @Override
            public void run() {
                DatabaseManager.getDatabase().epgSourceDao().deleteWithIndex(epgSettings.getId());
            }

        });
    }
}
