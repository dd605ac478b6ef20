/*
 * Gson-mapped ad settings: an on/off flag, click and minute periods, and a VAST value that getVast
 * picks per account name, with a default fallback.
 */
package com.calrinor.iptv.appconfig.model;

import android.text.TextUtils;

import java.util.HashMap;

import com.google.gson.annotations.SerializedName;

import app.text.AccountHolder;

public class APAds {
    @SerializedName("enable")
    private boolean mEnable;
    @SerializedName("period_clicks")
    private int mPeriodClicks;
    @SerializedName("period_mins")
    private int mPeriodMin;
    @SerializedName("default_vast")
    private String mDefaultVast;
    @SerializedName("countries")
    private HashMap<String, String> mCountriesVast;

    public int getPeriodClick() {
        return mPeriodClicks;
    }
    public int getPeriodMin() {
        return mPeriodMin;
    }

    /**
     * Looks up the countries map by AccountHolder.getAccountName(). For example, with countries
     * {"DE": "a"} the name "DE" gives "a", while an unknown name or an empty mapped value falls
     * back to default_vast, which is null if absent.
     */
    public String getVast() {
        String vast = mDefaultVast;
        String name = AccountHolder.getAccountName();
        if (mCountriesVast != null && !TextUtils.isEmpty(name)) {
            String countryVast = mCountriesVast.get(name);
            if (!TextUtils.isEmpty(countryVast)) {
                vast = countryVast;
            }
        }
        return vast;
    }

    public boolean isEnable() {
        return mEnable;
    }
}
