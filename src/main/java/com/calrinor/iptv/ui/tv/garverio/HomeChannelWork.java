/*
 * Publishes the default home-screen channels through HomeChannelHelper as a one-time background
 * job, and only when DeviceInfo reports an Android TV device.
 */
package com.calrinor.iptv.ui.tv.garverio;

import android.content.Context;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.util2.DeviceInfo;

import app.garverio.HomeChannelHelper;

import androidx.work.OneTimeWorkRequest;

public class HomeChannelWork extends Worker
{

    public HomeChannelWork(Context context, WorkerParameters workerParameters)
    {
        super(context, workerParameters);
    }

    public static OneTimeWorkRequest buildRequest()
    {
        // No delay or constraints are set; the "HomeChannelWork" tag lets the job be found or
        // cancelled by tag.
        return new OneTimeWorkRequest.Builder(HomeChannelWork.class)
                .addTag("HomeChannelWork")
                .build();
    }

    @Override
    public Result doWork()
    {
        Log.w("WWW~","HomeChannelWork start");

        Context context = getApplicationContext();
        if (DeviceInfo.isAndroidTv(context))
        {
                HomeChannelHelper.publishDefaultChannels(context);
        }

        Log.w("WWW~","HomeChannelWork end");
        // Success is returned even when the device is not a TV, so WorkManager never retries this
        // job.
        return Result.success();
    }
}
