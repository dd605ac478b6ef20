/*
 * Runs one reminder-scheduling pass in the background through WorkManager. The request is tagged
 * "NotificationWork", so queued runs can be found or cancelled by that tag. doWork runs
 * handlePendingNotification on the worker thread, off the main thread, and always reports success.
 */
package com.calrinor.iptv.notifications;

import android.content.Context;
import android.util.Log;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import androidx.work.OneTimeWorkRequest;

public class NotificationWork extends Worker {
    public NotificationWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public static OneTimeWorkRequest buildWorkRequest() {
        return new OneTimeWorkRequest.Builder(NotificationWork.class)
                .addTag("NotificationWork").build();
    }

    @Override
    public ListenableWorker.Result doWork() {
        Log.w("WWW~", "NotificationWork start");
        NotificationReceiver.handlePendingNotification();
        Log.w("WWW~", "NotificationWork end");
        return ListenableWorker.Result.success();
    }
}
