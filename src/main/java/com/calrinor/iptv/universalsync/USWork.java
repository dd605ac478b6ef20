package com.calrinor.iptv.universalsync;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.calrinor.iptv.BaseApplication;

import java.util.concurrent.TimeUnit;

import app.sync2.SyncManager;
import app.sync2.SyncSettings;
import app.sync2.SyncTask;

import app.database.DatabaseManager;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;

/**
 * Worker that runs one SyncTask pass and records the returned sync time. The static members
 * schedule it, and SyncManager's idle flag gates new requests.
 */
public class USWork extends Worker {

    /* ===================== CONFIG ===================== */

    /** Unique name of the sync work */
    public static String uniqueWorkName = "work_sync";

    /** Tag of the sync work request */
    public static String syncTag = "syncronization";

    /** Delay before a scheduled sync, in seconds. */
    public static int syncDelaySeconds = 240;

    /* ===================== SYNC CONTROL ===================== */

    /** Schedules a delayed sync when sync is enabled */
    public static void scheduleSync() {
        // Only the delayed path checks the sync setting. scheduleNow enqueues even when sync is
        // disabled.
        if (SyncSettings.isSyncEnabled()) {
            enqueueSync(syncDelaySeconds);
        }
    }

    /** Enqueues a sync without delay */
    public static void scheduleNow() {
        // A zero delay still goes through the idle check in enqueueSync.
        enqueueSync(0);
    }

    /**
     * Enqueue a one-time background sync with delay.
     */
    public static void enqueueSync(int delaySeconds) {
        // Do not enqueue if already running
        if (!SyncManager.isIdle()) {
            // A request arriving while a sync is running is dropped, not deferred, so nothing
            // re-runs after the current sync ends.
            return;
        }

        try {
            // The default syncDelaySeconds of 240 gives a start four minutes after scheduling.
            OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(USWork.class)
                    .addTag(syncTag)                              // tag
                    .setInitialDelay(delaySeconds, TimeUnit.SECONDS) // initial delay
                    .build();                                     // build

            // Every request uses the same uniqueWorkName and is passed with REPLACE, so all
            // scheduling calls target one named work.
            BaseApplication
                    .getWorkManager()
                    .enqueueUniqueWork(
                            uniqueWorkName,
                            ExistingWorkPolicy.REPLACE,
                            work
                    );

        } catch (Exception e) {
            // Failures are only printed, and the caller gets no sign that nothing was enqueued.
            e.printStackTrace();
        }
    }

    /* ===================== WORKER ===================== */

    public USWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public ListenableWorker.Result doWork() {

        // Mark sync as started
        SyncManager.startSync();
        try {

        // startSync runs before the task and setIdle after it, which is what makes enqueueSync
        // skip requests during a run.
        Context context = getApplicationContext();
        SyncTask syncTask = new SyncTask(context);
        long newSyncTime = syncTask.runSync();

        // Any value of -1 or below means there is no time to store. Zero and above are written as
        // the last sync time.
        if (newSyncTime > -1) {
            DatabaseManager.getDatabase()
                    .abstractSyncDao()
                    .markAllSynced(newSyncTime);
        }

        } finally {
            // Mark sync as finished
            SyncManager.setIdle();
        }

        return ListenableWorker.Result.success();
    }
}
