/*
 * Holds one program notification: title, description, channel, start and end times, a type name
 * and a source id, which the sync layer hashes. The static confirm methods show a yes/no dialog
 * and, on yes, hand the database write to a PostTask whose run calls callback.onCancel after the
 * write and whose onFinish reschedules the notification check and calls callback.onComplete. A
 * record's id is not stored but derived from channel name and start time by computeSid, so removal
 * by a recomputed sid reaches the same row. scheduleAlarm turns a record into an AlarmManager
 * broadcast to NotificationReceiver at its start time.
 */
package app.model;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.iptvsharp.app.R;
import com.calrinor.iptv.BaseApplication;
import com.calrinor.iptv.notifications.NotificationReceiver;
import com.calrinor.iptv.utils.ToastExtended;

import java.io.Serializable;

import com.google.gson.JsonElement;
import com.google.gson.Gson;

import app.callback2.ActionCallback;
import app.sync.model.SyncEntity;
import app.sync2.SyncSettings;
import app.task.PostTask;
import app.util2.DialogUtils;
import app.util2.StringUtils;
import app.util2.TimeUtils;
import app.database.DatabaseManager;

public class ProgramNotification extends Record implements Serializable {
    public String title;
    public String description;
    public String channelName;
    public Long startTime;
    public Long endTime;
    public String type;
    public String playlistChannel;
    public long sourceId;

    /**
     * Only one type exists, and all() builds a fresh one-element array on each call.
     */
    public enum NotificationType {
        notification;

        public static NotificationType[] all() {
            return new NotificationType[] { NotificationType.notification };
        }
    }

    public ProgramNotification() {
        this(NotificationType.notification);
    }

    public ProgramNotification(NotificationType notificationType) {
        // The enum's name, here "notification", is what gets stored and hashed, and sourceId
        // starts at 0.
        this.type = notificationType.name();
        this.sourceId = 0L;
    }

    /**
     * Asks the user, then looks up the EPG channel by its id on a background task and inserts a
     * notification for the program. The stored record takes the channel's title as channel name
     * and its category as playlist channel, with source id 0.
     */
    public static void confirmAddNotification(final Context context, final long programId, final ProgramEvent event, final ActionCallback callback) {
        DialogUtils.showConfirmDialog(context, context.getString(R.string.add_notification), event.getFullDescription(), context.getString(R.string.yes), context.getString(R.string.no), new DialogUtils.ConfirmCallback() {
            @Override
            public void onConfirm() {
                PostTask.execute(new PostTask.PostCallback() {
                    public boolean notFound = false;

                    @Override
                    public void run() {
                        TimeSlot timeSlotFindById = DatabaseManager.getDatabase().getProgramDao().findById(programId);
                        // findById gives null for an unknown id, which leads to the notFound path
                        // instead of an insert.
                        if (timeSlotFindById != null) {
                            ProgramNotification programNotification = new ProgramNotification();
                            programNotification.populate(0L, timeSlotFindById.title, timeSlotFindById.category, event);
                            DatabaseManager.getDatabase().getNotificationDao().insertSetting(programNotification);
                            // onCancel is called here right after the insert and onComplete
                            // follows in onFinish, so a non-null callback gets both calls on
                            // success.
                            if (callback != null) {
                                callback.onCancel();
                                return;
                            }
                            return;
                        }
                        // This flag carries the lookup result from run to onFinish. It is set only
                        // when the channel id has no row.
                        this.notFound = true;
                    }

                    @Override
                    public void onFinish() {
                        // After a missed lookup nothing was inserted, so the check is not
                        // rescheduled, the callback gets no call and only an error toast is shown.
                        if (!this.notFound) {
                            NotificationReceiver.scheduleNotificationCheck();
                            if (callback != null) {
                                callback.onComplete();
                                return;
                            }
                            return;
                        }
                        ToastExtended.showError(context, R.string.toast_error_processing);
                    }
                });
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Unlike confirmAddNotification this does no lookup: the given channel name and playlist
     * channel id are stored as they are, programId becomes sourceId, and onFinish always
     * reschedules the check.
     */
    public static void confirmAddNotificationWithTitle(Context context, final long programId, final String channelName, final String playlistChannelId, final ProgramEvent event, final ActionCallback callback) {
        DialogUtils.showConfirmDialog(context, context.getString(R.string.add_notification), event.getFullDescription(), context.getString(R.string.yes), context.getString(R.string.no), new DialogUtils.ConfirmCallback() {
            @Override
            public void onConfirm() {
                PostTask.execute(new PostTask.PostCallback() {
                    @Override
                    public void run() {
                        ProgramNotification programNotification = new ProgramNotification();
                        programNotification.populate(programId, channelName, playlistChannelId, event);
                        DatabaseManager.getDatabase().getNotificationDao().insertSetting(programNotification);
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        NotificationReceiver.scheduleNotificationCheck();
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                });
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Builds the key that identifies a notification: the lowercased channel name and the start
     * time go through StringUtils.join and the result is hashed by SyncEntity.nameHash. Names that
     * differ only in case give the same sid, and a null or empty name gives 0 whatever the time.
     */
    public static long computeSid(String str, long j) {
        if (!TextUtils.isEmpty(str)) {
            return SyncEntity.nameHash(StringUtils.join("", str.toLowerCase(), String.valueOf(j)));
        }
        return 0L;
    }

    /**
     * Any Gson failure is printed and turned into null, so callers must check the result.
     */
    public static ProgramNotification fromJson(JsonElement jsonObject) {
        try {
            return new Gson().fromJson(jsonObject, ProgramNotification.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Opens the remove confirmation for the record whose sid comes from channelName and the
     * event's start time, computed as getId does, with the event's description line as the dialog
     * text.
     */
    public static void addNotification(Context context, String channelName, ProgramEvent event, ActionCallback callback) {
        confirmRemoveNotification(context, event.getDescriptionLine(), computeSid(channelName, event.startTime), callback);
    }

    /**
     * Deletes by sid alone, so the caller must compute it the way getId does.
     */
    public static void confirmRemoveNotification(Context context, String description, final long sid, final ActionCallback callback) {
        DialogUtils.showConfirmDialog(context, context.getString(R.string.remove_notification), description, context.getString(R.string.yes), context.getString(R.string.no), new DialogUtils.ConfirmCallback() {
            @Override
            public void onConfirm() {
                PostTask.execute(new PostTask.PostCallback() {
                    @Override
                    public void run() {
                        DatabaseManager.getDatabase().getNotificationDao().deleteSetting(sid);
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        NotificationReceiver.scheduleNotificationCheck();
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                });
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public long getId() {
        // Recomputed on each call, so changing channelName or startTime changes the id; startTime
        // must be non-null, since it is unboxed to long.
        return computeSid(this.channelName, this.startTime);
    }

    @Override
    public Object[] getHashParts() {
        // sourceId is not among the parts, so two records that differ only in sourceId give equal
        // parts.
        return new Object[] { this.channelName, this.playlistChannel, this.startTime, this.endTime, this.title, this.description, this.type };
    }

    @Override
    public boolean isSyncable() {
        return true;
    }

    public void remove(final ActionCallback callback) {
        PostTask.execute(new PostTask.PostCallback() {
            @Override
            public void run() {
                // Deletes by the derived id and then calls SyncSettings.onDataChanged; unlike the
                // confirm paths it does not reschedule the notification check.
                DatabaseManager.getDatabase().getNotificationDao().deleteSetting(ProgramNotification.this.getId());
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
            }
        });
    }

    public String getStartLabel() {
        // Formats the start time as weekday and date, uppercased, so startTime must be set.
        return TimeUtils.formatWeekdayDate(this.startTime).toUpperCase();
    }

    public String getDisplayTitle() {
        // The label is the time range, a space, then the title; a null title makes concat throw.
        return getTimeRange().concat(" ").concat(this.title);
    }

    public PendingIntent createPendingIntent() {
        Context appContext = BaseApplication.getAppContext();
        Intent intent = new Intent(appContext, NotificationReceiver.class);
        // The extras carry sid, source id, times, title, description and channel name under these
        // keys for NotificationReceiver to read back.
        intent.putExtra("sid", getId());
        intent.putExtra("sid_playlistchannel", this.sourceId);
        intent.putExtra("time_start", this.startTime);
        intent.putExtra("time_end", this.endTime);
        intent.putExtra("title", this.title);
        intent.putExtra("description", this.description);
        intent.putExtra("name_channel", this.channelName);
        // 268435456 = PendingIntent.FLAG_CANCEL_CURRENT. FLAG_IMMUTABLE is required when targeting
        // Android 12 and later.
        return PendingIntent.getBroadcast(appContext, 0, intent, 268435456 | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * A null event leaves start, end, title and description untouched; the program title is taken
     * from event.subtitle and the description from event.desc.
     */
    public void populate(long programId, String channelName, String channelId, ProgramEvent event) {
        this.sourceId = programId;
        this.channelName = channelName;
        this.playlistChannel = channelId;
        if (event != null) {
            this.startTime = event.startTime;
            this.endTime = event.endTime;
            this.title = event.subtitle;
            this.description = event.desc;
        }
    }

    public String getTimeRange() {
        return TimeUtils.formatHourMinuteSpan(this.startTime, this.endTime);
    }

    /**
     * Only a start time still in the future gets an alarm: the matching pending intent is
     * cancelled first, then set for startTime with type 0, AlarmManager.RTC, which fires at
     * wall-clock time without waking the device, and NOTIFICATION_ACTION is broadcast. A past
     * start does nothing, and any exception, a null startTime during unboxing included, is printed
     * and swallowed.
     */
    public void scheduleAlarm() {
        Context appContext = BaseApplication.getAppContext();
        try {
            if (BaseApplication.getCurrentTime() < this.startTime) {
                AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
                PendingIntent pendingIntentCreatePendingIntent = createPendingIntent();
                alarmManager.cancel(pendingIntentCreatePendingIntent);
                alarmManager.set(0, this.startTime.longValue(), pendingIntentCreatePendingIntent);
                appContext.sendBroadcast(new Intent(NotificationReceiver.NOTIFICATION_ACTION));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
