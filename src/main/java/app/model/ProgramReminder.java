/*
 * Holds a reminder's settings as a syncable record: ids, display modes kept as name strings,
 * status flags, an offset in seconds and several nested settings objects. Both constructors start
 * from initDefaults, and the Schedule constructor then copies title, status and source and turns
 * hours into seconds. Getters parse the stored strings back into enum values, and the persistence
 * methods hand DAO calls to SimpleTask or PostTask: save and saveWithCallback update, persist
 * inserts, and saveAndRefresh stamps a refresh time, marks the row changed and posts a dashboard
 * refresh.
 */
package app.model;

import java.io.Serializable;

import com.google.gson.JsonElement;
import com.google.gson.Gson;

import app.epg.EpgLabel;

import app.catchup.CatchupMode;
import app.catchup.CatchupSettings;
import app.defaults.ChannelKey;
import app.defaults.Millis;
import app.defaults.Playlist;
import app.defaults.PlayerSetting;
import app.defaults.StreamSource;
import app.defaults.TagSet;
import app.display.ColumnMode;
import app.display.IconBackground;
import app.display.SortOrder;
import app.display.ViewMode;
import app.callback2.ActionCallback;
import app.callback2.SimpleCallback;
import app.database.DatabaseManager;
import app.refresh.RefreshRegistry;
import app.refresh.RefreshTarget;
import app.sync2.SyncSettings;
import app.sync2.SyncTask;
import app.task.PostTask;
import app.task.SimpleTask;
import app.util2.AndroidUtils;
import app.util2.StringUtils;

import com.calrinor.iptv.BaseApplication;

public class ProgramReminder extends Record implements Serializable {
    public String modeViewTv;
    public String category;
    public boolean active;
    public PlayerSetting channelRef;
    public ChannelKey filterState;
    public String modeView;
    public boolean locked;
    public boolean notified;
    public boolean reminderSet;
    public CatchupSettings schedule;
    public String subtitle;
    public int count;
    public int reminderOffset;
    public int position;
    public String programId;
    public TagSet programInfo;
    public transient String cachedKey;
    public boolean pending;
    public StreamSource channel;
    public transient Playlist cache;
    public EpgLabel extraState;
    public Millis epgRef;

    // Offsets in seconds
    public static final int[] REMINDER_OFFSETS = {
            -1, 0, 30 * 60, 60 * 60, 2 * 60 * 60, 3 * 60 * 60,
            6 * 60 * 60, 12 * 60 * 60, 24 * 60 * 60, 2 * 24 * 60 * 60, 3 * 24 * 60 * 60
    };

    /**
     * -1 in reminderOffset and startTime means not set, the four mode strings take each enum's
     * default name or key, and the nested settings objects start as fresh instances.
     */
    private void initDefaults() {
        this.programId = "";
        this.programInfo = new TagSet();
        this.extraState = new EpgLabel();
        this.channel = new StreamSource();
        this.cache = new Playlist();
        this.modeView = ViewMode.getDefault().getName();
        this.modeViewTv = ColumnMode.getDefault().getName();
        this.subtitle = SortOrder.getDefault().getKey();
        this.category = IconBackground.getDefault().getKey();
        this.reminderOffset = -1;
        this.startTime = -1L;
        this.pending = false;
        this.notified = false;
        this.reminderSet = false;
        this.active = true;
        this.locked = false;
        this.cachedKey = null;
        this.position = 0;
        this.schedule = new CatchupSettings();
        this.epgRef = new Millis();
        this.channelRef = new PlayerSetting();
        this.filterState = new ChannelKey();
        this.count = 0;
    }

    public ProgramReminder() {
        initDefaults();
    }

    public ProgramReminder(Schedule schedule) {
        initDefaults();
        this.programId = schedule.title;
        this.channel = schedule.status;
        this.programInfo = schedule.source;
        // hoursOffset becomes seconds, so 2 hours gives 7200, the same unit as REMINDER_OFFSETS.
        this.reminderOffset = schedule.hoursOffset * 60 * 60;
    }

    /**
     * Declared after the constructors but set to -1 by initDefaults, and -1 marks no start time,
     * as canSchedule checks.
     */
    public long startTime;

    /**
     * Gson builds the object through the no-argument constructor, so fields absent from the JSON
     * keep the initDefaults values, and transient fields are neither read nor written. Any failure
     * is printed and yields null.
     */
    public static ProgramReminder fromJson(JsonElement jsonObject) {
        try {
            return new Gson().fromJson(jsonObject, ProgramReminder.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public Object[] getHashParts() {
        // programInfo and channelRef must be non-null, since their value fields are read.
        // startTime, position, count, pending and the nested channel are left out, so changing
        // only those keeps the same parts.
        return new Object[] { this.programId, this.reminderOffset, this.modeView, this.modeViewTv, this.category, this.subtitle, this.reminderSet, this.notified, this.active, this.locked, this.cachedKey, this.programInfo.value, this.channelRef.value, this.schedule.describe() };
    }

    @Override
    public boolean isSyncable() {
        // A channel whose url has text makes the record syncable only when the device id equals
        // getName(); a null channel or a url without text makes it syncable.
        StreamSource channel = this.channel;
        if (channel != null && StringUtils.hasText(channel.url)) {
            return AndroidUtils.objectsEqual(SyncTask.getDeviceId(), getName());
        }
        return true;
    }

    public void saveAndRefresh(final ActionCallback callback) {
        PostTask.execute(new PostTask.PostCallback() {
            @Override
            public void run() {
                // The refresh time is written before markChanged and SyncSettings.onDataChanged,
                // and callback.onCancel is called last in run; onComplete and the dashboard
                // refresh come from onFinish.
                DatabaseManager.getDatabase().getReminderDao().setClientLastRefresh(ProgramReminder.this.getId(), BaseApplication.getCurrentTime());
                DatabaseManager.getDatabase().getReminderDao().markChanged(ProgramReminder.this.getId());
                SyncSettings.onDataChanged();
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onFinish() {
                if (callback != null) {
                    callback.onComplete();
                }
                RefreshRegistry.post(RefreshTarget.refreshDashboard);
            }
        });
    }

    /**
     * Shallow copy: nested objects such as programInfo, channel, cache, schedule and channelRef
     * are the same instances, so changing one through the copy changes the original as well.
     */
    public ProgramReminder copy() {
        ProgramReminder programReminder = new ProgramReminder();
        programReminder.programId = this.programId;
        programReminder.programInfo = this.programInfo;
        programReminder.channel = this.channel;
        programReminder.cache = this.cache;
        programReminder.modeView = this.modeView;
        programReminder.modeViewTv = this.modeViewTv;
        programReminder.subtitle = this.subtitle;
        programReminder.category = this.category;
        programReminder.reminderOffset = this.reminderOffset;
        programReminder.startTime = this.startTime;
        programReminder.pending = this.pending;
        programReminder.notified = this.notified;
        programReminder.reminderSet = this.reminderSet;
        programReminder.active = this.active;
        programReminder.locked = this.locked;
        programReminder.cachedKey = this.cachedKey;
        programReminder.position = this.position;
        programReminder.schedule = this.schedule;
        programReminder.epgRef = this.epgRef;
        programReminder.channelRef = this.channelRef;
        programReminder.filterState = this.filterState;
        programReminder.extraState = this.extraState;
        programReminder.count = this.count;
        return programReminder;
    }

    public long getReminderTime() {
        // An inactive reminder reports -1 whatever its start time.
        return this.active ? this.startTime : -1L;
    }

    public boolean isReminderSet() {
        return this.reminderSet;
    }

    public boolean isNotified() {
        return this.notified;
    }

    public CatchupMode getAlertState() {
        // Parsed from the nested schedule's modeName on each call.
        return CatchupMode.fromString(this.schedule.modeName);
    }

    public StreamSource getChannel() {
        return this.channel;
    }

    public ColumnMode getAgeRating() {
        return ColumnMode.parse(this.modeViewTv);
    }

    public ViewMode getGenre() {
        return ViewMode.parse(this.modeView);
    }

    public IconBackground getCategory() {
        return IconBackground.parse(this.category);
    }

    public SortOrder getSubtitle() {
        return SortOrder.parse(this.subtitle);
    }

    public boolean canSchedule() {
        // Needs both the active flag and a start time other than -1.
        return this.active && this.startTime != -1L;
    }

    public boolean hasPositions() {
        return this.count > 0;
    }

    public void save() {
        // Runs the update with no completion hook, unlike saveWithCallback.
        SimpleTask.execute(new SimpleTask.Callback() {
            @Override
            public void run() {
                DatabaseManager.getDatabase().getReminderDao().updatePlaylist(ProgramReminder.this);
            }
        });
    }

    public void saveWithCallback(final SimpleCallback simpleCallback) {
        PostTask.execute(new PostTask.PostCallback() {
            @Override
            public void run() {
                DatabaseManager.getDatabase().getReminderDao().updatePlaylist(ProgramReminder.this);
            }

            @Override
            public void onFinish() {
                // simpleCallback is called without a null check, so it must be given.
                simpleCallback.onEvent();
            }
        });
    }

    public void persist() {
        SimpleTask.execute(new SimpleTask.Callback() {
            @Override
            public void run() {
                // Inserts rather than updates, which is the save path.
                DatabaseManager.getDatabase().getReminderDao().insertPlaylist(ProgramReminder.this);
            }
        });
    }

    public boolean hasReminder() {
        CatchupMode alertState = getAlertState();
        // Any state other than no or auto, a null from fromString included, counts as a reminder.
        return (alertState == CatchupMode.no || alertState == CatchupMode.auto) ? false : true;
    }
}
