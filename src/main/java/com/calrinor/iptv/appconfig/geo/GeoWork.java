/*
 * Finds the device's public country code by querying three geolocation web services in a fixed
 * order: ip-api, then ifconfig.co, then ipgeolocationapi. Each fetch method turns one JSON
 * response into a LabeledText or null, logging and swallowing network and parse errors. The first
 * non-null result is saved through AccountHolder.setLocation. detectCountry runs this chain inline
 * for callers such as AppConfigWork, and doWork runs the same chain as a standalone job.
 */
package com.calrinor.iptv.appconfig.geo;

import android.content.Context;
import android.text.TextUtils;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.http.HttpHelper;

import app.text.AccountHolder;
import app.text.LabeledText;

import org.json.JSONObject;

public class GeoWork extends Worker {
    public static String IP_GEOLOCATION_API_URL =
            "https://api.ipgeolocationapi.com/geolocate";
    public static String IP_API_URL =
            "http://ip-api.com/json";
    public static String IFCONFIG_URL =
            "https://ifconfig.co/json";

    public GeoWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public static LabeledText fetchFromIfconfig() {
        LabeledText location = null;

        try {
            JSONObject jsonObject = HttpHelper.fetchJson(IFCONFIG_URL);
            if (jsonObject != null) {
                // getString throws when a key is missing, which lands in the catch and yields
                // null; both values must also be non-empty.
                String ip = jsonObject.getString("ip");
                String code = jsonObject.getString("country_iso");
                if (!TextUtils.isEmpty(ip) && !TextUtils.isEmpty(code)) {
                    location = new LabeledText(code, ip);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return location;
    }

    public static LabeledText fetchFromIpGeolocationApi() {
        LabeledText location = null;

        try {
            JSONObject jsonObject = HttpHelper.fetchJson(IP_GEOLOCATION_API_URL);
            if (jsonObject != null) {
                String code = jsonObject.getString("alpha2");
                if (!TextUtils.isEmpty(code)) {
                    // This service gives only a country code, so the second value is left empty.
                    location = new LabeledText(code, "");
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return location;
    }

    // Tries each service in turn and stores the first location found
    public static LabeledText detectCountry() {
        // Returns null when every service fails, in which case no location is stored.
        LabeledText location = fetchFromIpApi();
        if (location != null) {
            AccountHolder.obtainInstance().setLocation(location);
        } else {
            location = fetchFromIfconfig();
            if (location != null) {
                AccountHolder.obtainInstance().setLocation(location);
            }
            else {
                location = fetchFromIpGeolocationApi();
                if (location != null) {
                    AccountHolder.obtainInstance().setLocation(location);
                }
            }
        }

        return location;
    }

    public static LabeledText fetchFromIpApi() {
        LabeledText location = null;

        try {
            JSONObject jsonObject = HttpHelper.fetchJson(IP_API_URL);
            if (jsonObject != null) {
                // ip-api names the address field "query" and the country field "countryCode".
                String ip = jsonObject.getString("query");
                String code = jsonObject.getString("countryCode");
                if (!TextUtils.isEmpty(ip) && !TextUtils.isEmpty(code)) {
                    location = new LabeledText(code, ip);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return location;
    }

    @Override
    public Result doWork() {
        LabeledText location = fetchFromIpApi();
        if (location != null) {
            AccountHolder.obtainInstance().setLocation(location);
        }
        else {
            location = fetchFromIfconfig();
            if (location != null) {
                AccountHolder.obtainInstance().setLocation(location);
            }
            else {
                location = fetchFromIpGeolocationApi();
                if (location != null) {
                    AccountHolder.obtainInstance().setLocation(location);
                }
            }
        }

        // Reports success whether or not any service answered.
        return Result.success();
    }
}
