/*
 * Keeps a static handle to the running Application and offers static helpers reached through it:
 * storage directories chosen by platform level, resource lookups, a reversible XOR-and-Base64
 * string codec, fixed HTTP headers, storage permission checks and a lazily created WorkManager.
 * onCreate must run before any helper that goes through getAppContext, since every such helper
 * reads the static instance. scheduleStartupWork resets indexes and enqueues a chain of startup
 * work as one unique job. It then triggers sync, EPG scheduling and local playlist setup without
 * waiting for that chain.
 */
package com.calrinor.iptv;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;
import android.util.Pair;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.work.Configuration;
import androidx.work.ExistingWorkPolicy;
import androidx.work.WorkManager;

import app.backup.IndexedEntry;
import app.backup.LocalPlaylistHelper;
import app.backup.ProductAccess;
import app.epg.EpgWorkScheduler;
import app.sync2.SyncSettings;
import app.util2.DeviceInfo;

import com.iptvsharp.app.R;
import com.calrinor.iptv.appconfig.AppConfigWork;
import com.calrinor.iptv.notifications.NotificationWork;
import com.calrinor.iptv.ui.tv.garverio.HomeChannelWork;
import com.calrinor.iptv.wizard.WizardCheckerWork;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import parentcontrol.ParentControl;

public class BaseApplication extends Application implements Configuration.Provider {

    /**
     * WorkManager starts on first use with the default configuration, also where no startup
     * provider of the library's manifest initialises it.
     */
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
    /**
     * Null until onCreate runs, so getAppContext and the helpers built on it throw a
     * NullPointerException if called earlier.
     */
    public static BaseApplication instance;
    /**
     * Filled by the first getWorkManager call and reused afterwards.
     */
    public static WorkManager workManager;

    @Override
    public void onCreate() {
        super.onCreate();

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        instance = this;



    }

    public static File getCacheDirectory() {
        // API 23 and below with mounted external storage use the external cache; other cases use
        // the internal cache. For example, an API 29 device gets getCacheDir.
        if (Build.VERSION.SDK_INT <=23 && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return BaseApplication.getAppContext().getExternalCacheDir();
        } else {
            return BaseApplication.getAppContext().getCacheDir();
        }
    }

    public static File getDatabaseDir() {
        // Follows the same rule as getCacheDirectory: the older path returns the external cache,
        // otherwise the folder holding base.db.
        if (Build.VERSION.SDK_INT <=23 && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return BaseApplication.getAppContext().getExternalCacheDir();
        } else {
            return BaseApplication.getAppContext().getDatabasePath("base.db").getParentFile();
        }
    }

    public static BaseApplication getInstance() {
        return instance;
    }


    public static Context getAppContext() {
        return getInstance().getApplicationContext();
    }

    public static Long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static int getLogoRes() {
        // The premium logo is chosen whenever ProductAccess.hasPremium is true.
        return ProductAccess.hasPremium() ? R.drawable.logo_app_premium : R.drawable.logo_app;
    }

    public static File getFilesRoot() {
        // Android 10 and later use the internal files directory, and earlier versions use an
        // IptvSharp folder on external storage. Any exception yields null to the caller.
        try {
            if (DeviceInfo.isAndroid10OrLater())
                return BaseApplication.getAppContext().getFilesDir();
            else
                return getExternalAppDir();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static File getExternalAppDir() {
        try {
            // Creates the folder if absent and returns the File either way; on an exception the
            // external storage root itself is returned.
            File file = new File(Environment.getExternalStorageDirectory() + "/IptvSharp/");
            if (!file.exists())
                file.mkdir();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return Environment.getExternalStorageDirectory();
        }
    }

    public static int[] getIntArrayRes(int arrayId){
        return BaseApplication.getAppContext().getResources().getIntArray(arrayId);
    }

    public static int getIntRes(int id){
        return BaseApplication.getAppContext().getResources().getInteger(id);
    }

    public static File getDefaultDir(){
        return BaseApplication.getFilesRoot();
    }

    // Reverses encodeString: Base64-decodes, then XORs every byte with 0x2c.
    public static String decodeString(String string) {
        byte[] data = Base64.decode(string, Base64.DEFAULT);
        // XOR with the same key twice restores each byte, which makes this loop the inverse of
        // encodeString's. Example: 'A' (0x41) encodes to 0x6d, and 0x6d decodes back to 0x41.
        // Malformed Base64 throws IllegalArgumentException from Base64.decode, outside the try.
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) ((data[i] & 0xff) ^ 0x2c);
        }
        String text = "";
        try {
            text = new String(data, "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } finally {
            // Returning from finally yields an empty string when UTF-8 decoding throws.
            return text;
        }
    }

    // XORs every UTF-8 byte with 0x2c, then Base64-encodes the result.
    public static String encodeString(String string) {
        byte[] data = new byte[0];
        try {
            data = string.getBytes("UTF-8");
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) ((data[i] & 0xff) ^ 0x2c);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        finally {
            // Base64.DEFAULT adds line terminators to the output, and decodeString accepts them.
            return Base64.encodeToString(data, Base64.DEFAULT);
        }
    }

    public static ArrayList getHeaders(){
        // The raw ArrayList holds Pair<String, String> entries: a fixed User-Agent, the app name
        // from resources and a fixed version value.
        ArrayList<Pair<String, String>> headers = new ArrayList<>();
        headers.add(Pair.create("User-Agent", "IptvSharp"));
        headers.add(Pair.create("app", getAppContext().getString(R.string.app_name)));
        headers.add(Pair.create("version", "3.18"));
        return headers;
    }

    public static void scheduleStartupWork(Context context) {
        // Indexes are reset before any startup work is enqueued.
        initDatabase();
        // REPLACE cancels an unfinished chain under the same name and starts afresh; each then
        // step runs only after the previous one succeeds.
        BaseApplication.getWorkManager().beginUniqueWork("ONSTARTAPP", ExistingWorkPolicy.REPLACE, AppConfigWork.createRequest())
                .then(WizardCheckerWork.buildRequest())
                .then(NotificationWork.buildWorkRequest())
                .then(HomeChannelWork.buildRequest())
                .enqueue();
        // These three calls run right after enqueueing and do not wait for the chain to finish.
        SyncSettings.onAppPause();
        EpgWorkScheduler.scheduleComplexWork();
        LocalPlaylistHelper.addLocalPlaylist(context);
    }

    public static void initDatabase(){
        IndexedEntry.reset();
    }

    public static void initLogging() {
        ParentControl.reset();
    }
    public static WorkManager getWorkManager() {
        if (workManager == null) {
            workManager = WorkManager.getInstance(getAppContext());
        }
        return workManager;
    }

    public static void initLibraries() {
        SyncSettings.onAppStart();
    }

    public static boolean hasStoragePermission(Context context) {
        // Only the write permission is checked, while requestStoragePermission asks for both write
        // and read.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean requestStoragePermission(Activity context, int requestId) {
        if (!BaseApplication.hasStoragePermission(context)) {
            // The answer arrives later through the activity's onRequestPermissionsResult with
            // requestId, so false means only that a request was made.
            ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, requestId);
            return false;
        }
        return true;
    }
}
