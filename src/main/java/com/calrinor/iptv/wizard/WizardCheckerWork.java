/*
 * Runs as a one-time WorkManager job tagged "WizardCheckerWork" that walks the channels returned
 * by the wizard DAO, calls subscribe() on each, and reports under the output key "has_updates"
 * whether any call returned true. Before a new request is built or queued, all work with that tag
 * is cancelled, so the new request replaces any pending ones.
 */
package com.calrinor.iptv.wizard;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.calrinor.iptv.BaseApplication;

import java.util.List;

import app.database.DatabaseManager;
import app.model.Channel;

public class WizardCheckerWork extends Worker {

    public WizardCheckerWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    // Cancels any previously queued wizard checks
    public static void logEvent() {
        BaseApplication.getWorkManager().cancelAllWorkByTag("WizardCheckerWork");
    }

    /**
     * Cancels the tagged work and returns a new request without queuing it; the caller has to
     * enqueue it.
     */
    public static OneTimeWorkRequest buildRequest() {
        logEvent();
        return new OneTimeWorkRequest.Builder(WizardCheckerWork.class)
                .addTag("WizardCheckerWork")
                .build();
    }

    public static void enqueue() {
        BaseApplication.getAppContext();
        logEvent();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(WizardCheckerWork.class)
                .addTag("WizardCheckerWork")
                .build();
        BaseApplication.getWorkManager().enqueue(request);
    }

    @NonNull
    @Override
    public Result doWork() {
        Log.w("WWW~","WizardCheckerWork start");

        boolean updated = false;
        List<Channel> channels = DatabaseManager.getDatabase().wizardDao().findAllPlaylists();
        if (channels != null)
            for (Channel channel : channels) {
                // subscribe() is evaluated before updated, so it still runs for every channel
                // after one has returned true.
                if (channel.subscribe() || updated)
                    updated = true;
            }

        Data output = new Data.Builder()
                .putBoolean("has_updates", updated)
                .build();

        Log.w("WWW~","WizardCheckerWork end");
        // The job always reports success; a null or empty list gives has_updates false.
        return Result.success(output);
    }


}
