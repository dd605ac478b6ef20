package com.calrinor.iptv.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calrinor.iptv.BaseApplication;
import com.calrinor.iptv.ui.touch.activities.ActivityNotification;

import app.task.SimpleTask;
import app.task.PostTask;

import app.model.ProgramNotification;

import app.database.DatabaseManager;

/**
 * Opens the notification screen for a fired program reminder, then arms the next pending one.
 */
public class NotificationReceiver extends BroadcastReceiver {
    public static final String NOTIFICATION_ACTION = "com.iptvsharp.app".concat(".notification");

    /**
     * Schedules only the next pending reminder, and does nothing when none remain. Reminders whose
     * start has passed are dropped first, so the next one is always in the future. This reads the
     * database on the calling thread, so call it off the main thread.
     */
    public static void handlePendingNotification() {
        ProgramNotification notification = DatabaseManager.getDatabase().notificationDao().loadSettings();
        if (null != notification) notification.scheduleAlarm();
    }

    public static void scheduleNotificationCheck() {
        SimpleTask.execute(new SimpleTask.Callback() {
            @Override
            public void run() {
                handlePendingNotification();
            }
        });
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The fired row, keyed by the "sid" extra, is deleted before the next check, so
        // loadSettings cannot pick it up again.
        PostTask.execute(new PostTask.PostCallback() {
            @Override
            public void run() {
                DatabaseManager.getDatabase().notificationDao().deleteSetting(intent.getLongExtra("sid", 0L));
            }

            @Override
            public void onFinish() {
                ActivityNotification.start(BaseApplication.getAppContext(), intent);
                scheduleNotificationCheck();
            }
        });
    }
}
