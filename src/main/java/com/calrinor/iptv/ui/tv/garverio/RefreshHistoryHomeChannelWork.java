package com.calrinor.iptv.ui.tv.garverio;

import android.content.Context;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.calrinor.iptv.BaseApplication;

import java.util.concurrent.TimeUnit;

import app.garverio.HomeChannelHelper;

import oo0o0O0.OooOO0_2;
import oo0o0O0.o00oO0o_2;

public class RefreshHistoryHomeChannelWork extends Worker
{
    public static String workName = "refresh_history_channel";
    public static String tag = "refreshhistorychannel";

    public RefreshHistoryHomeChannelWork(Context context, WorkerParameters workerParameters)
    {
        super(context, workerParameters);
    }

    public static o00oO0o_2 buildRequest()
    {
        // Built with a 5-second value passed to OooO and named by workName.
        return new o00oO0o_2.super__2(RefreshHistoryHomeChannelWork.class)
                .OooO(5L, TimeUnit.SECONDS)
                .super__5(workName)
                .ʻ();
    }

    /**
     * The tag string, not workName, is passed as the key together with REPLACE. Any exception is
     * printed and dropped, so callers never see a failure.
     */
    public static void enqueue()
    {
        try
        {
            BaseApplication.getWorkManager().OooO0o(tag, OooOO0_2.REPLACE, buildRequest());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public Result doWork()
    {
        Log.w("REF~","RefreshHistoryHomeChannelWork");
        HomeChannelHelper.publishHistory(getApplicationContext());
        // Always reports success.
        return Result.OooO00o();
    }
}
