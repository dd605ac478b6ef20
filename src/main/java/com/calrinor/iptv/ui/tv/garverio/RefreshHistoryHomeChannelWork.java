/*
 * Publishes the history home-screen channel through HomeChannelHelper as a delayed one-time job.
 * enqueue schedules it as unique work and replaces any pending instance, so repeated calls
 * collapse into one run five seconds after the last call.
 */
package com.calrinor.iptv.ui.tv.garverio;

import android.content.Context;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.calrinor.iptv.BaseApplication;

import java.util.concurrent.TimeUnit;

import app.garverio.HomeChannelHelper;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;

public class RefreshHistoryHomeChannelWork extends Worker
{
    public static String workName = "refresh_history_channel";
    public static String tag = "refreshhistorychannel";

    public RefreshHistoryHomeChannelWork(Context context, WorkerParameters workerParameters)
    {
        super(context, workerParameters);
    }

    public static OneTimeWorkRequest buildRequest()
    {
        // Built with a 5-second value passed to setInitialDelay and named by workName.
        return new OneTimeWorkRequest.Builder(RefreshHistoryHomeChannelWork.class)
                .setInitialDelay(5L, TimeUnit.SECONDS)
                .addTag(workName)
                .build();
    }

    public static void enqueue()
    {
        try
        {
            // The unique work name is the value of tag. REPLACE cancels a pending or running job
            // of that name and schedules this new request in its place.
            BaseApplication.getWorkManager().enqueueUniqueWork(tag, ExistingWorkPolicy.REPLACE, buildRequest());
        }
        catch (Exception e)
        {
            // A failure to enqueue is only printed; the caller carries on and no job is scheduled.
            e.printStackTrace();
        }
    }

    @Override
    public Result doWork()
    {
        Log.w("REF~","RefreshHistoryHomeChannelWork");
        HomeChannelHelper.publishHistory(getApplicationContext());
        // Success is returned unconditionally, so the job is never retried.
        return Result.success();
    }
}
