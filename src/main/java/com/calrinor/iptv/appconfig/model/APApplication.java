/*
 * Gson-mapped holder for the app section's info and date strings.
 */
package com.calrinor.iptv.appconfig.model;

import com.google.gson.annotations.SerializedName;

public class APApplication {
    @SerializedName("info")
    public String mInfo;
    @SerializedName("date")
    public String mDate;
}
