/*
 * Gson-mapped release details; version_code is a boxed Integer, so AppConfig.getUpdate can tell a
 * missing code (null) apart and treat it as no update.
 */
package com.calrinor.iptv.appconfig.model;

import com.google.gson.annotations.SerializedName;

public class APUpdateBase {
    @SerializedName("version_name")
    public String mVersion;
    @SerializedName("version_code")
    public Integer mVersionCode;
    @SerializedName("date")
    public String mDate;
    @SerializedName("apk_urls")
    public String[] mApkUrls;
    @SerializedName("description")
    public String mDescription;
}
