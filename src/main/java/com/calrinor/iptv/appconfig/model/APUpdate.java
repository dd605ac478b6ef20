/*
 * Gson-mapped update section: an enable flag plus the release read by AppConfig.getUpdate.
 */
package com.calrinor.iptv.appconfig.model;

import com.google.gson.annotations.SerializedName;

public class APUpdate {
    @SerializedName("enable")
    public boolean mEnable;
    @SerializedName("release")
    public APUpdateBase mVersionRelease;
}
