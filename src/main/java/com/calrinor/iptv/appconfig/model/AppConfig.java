/*
 * Root of the JSON configuration, filled by Gson from the app, ads, update and wizard sections.
 * The static loaders either fetch it from remote URLs (downloadExternal) or read the bundled asset
 * internal_config.json (getInternal), and both parse through getInstance. getUpdate also records
 * the update-check time as a side effect.
 */
package com.calrinor.iptv.appconfig.model;

import android.content.Context;
import android.text.TextUtils;

import com.calrinor.iptv.BaseApplication;

import app.common.AppSettings;

import com.google.gson.Gson;

import com.google.gson.annotations.SerializedName;

import app.util2.StringUtils;

import app.http.HttpHelper;

public class AppConfig {
    public static String ASSET_FILENAME = "internal_config.json";
    private static String[] CONFIG_URLS = { };

    @SerializedName("app")
    public APApplication mApplication;
    @SerializedName("ads")
    public APAds mAds;
    @SerializedName("update")
    public APUpdate mUpdate;
    @SerializedName("wizard")
    public APNameUrl[] mWizard;

    public APAds getAds() {
        return mAds;
    }

    public APUpdateBase getUpdate() {
        // The update time is recorded whenever updates are enabled, even if no release is
        // returned. A release without a version_code is no update.
        if (mUpdate != null && mUpdate.mEnable) {
            AppSettings.setUpdateTime(BaseApplication.getCurrentTime());
            // Only a version_code above 3018 counts: 3019 returns the release, while 3018 returns
            // null.
            if (mUpdate.mVersionRelease != null && mUpdate.mVersionRelease.mVersionCode != null
                    && mUpdate.mVersionRelease.mVersionCode > 3018) {
                return mUpdate.mVersionRelease;
            }
        }
        return null;
    }

    public static AppConfig downloadExternal() {
        // URLs are tried in order and the first non-empty body wins. Its parse result is returned
        // even if null, without trying later URLs.
        for (String url : CONFIG_URLS) {
            String json = HttpHelper.fetchText(url);
            if (!TextUtils.isEmpty(json)) {
                return getInstance(json);
            }
        }
        return null;
    }

    public static AppConfig getInstance(String json) {
        AppConfig appConfig = null;
        // Malformed JSON is logged and gives null rather than an exception.
        try {
            appConfig = new Gson().fromJson(json, AppConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appConfig;
    }

    public static AppConfig getInternal(Context context) {
        return getInstance(
                StringUtils.readAsset(context, ASSET_FILENAME)
        );
    }
}
