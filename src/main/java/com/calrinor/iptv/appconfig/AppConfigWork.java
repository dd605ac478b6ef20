/*
 * Background job that first resolves the device's country through GeoWork, then loads the app
 * configuration from the remote source or, if that gives nothing, from the bundled asset, and
 * passes any config it gets to IndexedEntry.applyConfig. createRequest tags the one-time request
 * with WORK_NAME so it can be found or cancelled by that tag.
 */
package com.calrinor.iptv.appconfig;

import android.content.Context;

import androidx.work.OneTimeWorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.backup.IndexedEntry;

import com.calrinor.iptv.appconfig.geo.GeoWork;
import com.calrinor.iptv.appconfig.model.AppConfig;

public class AppConfigWork extends Worker {
    public AppConfigWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public static String WORK_NAME = "appconfig";

    public static OneTimeWorkRequest createRequest() {
        return new OneTimeWorkRequest.Builder(AppConfigWork.class)
                .addTag(WORK_NAME)
                .build();
    }

    @Override
    public Result doWork() {
        GeoWork.detectCountry();

        // Remote config first, bundled asset as fallback
        AppConfig appConfig = AppConfig.downloadExternal();
        if (appConfig == null) {
            appConfig = AppConfig.getInternal(getApplicationContext());
        }
        if (appConfig != null) {
            IndexedEntry.applyConfig(appConfig);
        }

        // Success is reported even when neither source yields a config.
        return Result.success();
    }
}
