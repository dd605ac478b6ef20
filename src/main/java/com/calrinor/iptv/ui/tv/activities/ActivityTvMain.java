/*
 * Opens the TV dashboard in the shared content layout and attaches an app-wide lifecycle observer
 * to this activity. On every resume it checks a settings flag and, if that flag is set, restarts
 * the app.
 */
package com.calrinor.iptv.ui.tv.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.iptvsharp.app.R;
import com.calrinor.iptv.BaseApplication;

import app.common.AppSettings;
import androidx.appcompat.app.AppCompatDelegate;
import app.backup.AppLifecycleObserver;
import app.search.DashboardFragment;
import app.util2.DeviceInfo;

public class ActivityTvMain extends MainCallbacks {

    static {
        // Runs once when the class loads, before the first onCreate.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, ActivityTvMain.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_activity_content);
        DashboardFragment fragment = new DashboardFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commit();
        // The observer comes from AppLifecycleObserver.getInstance given the application object,
        // and this activity's lifecycle drives it.
        getLifecycle().addObserver(AppLifecycleObserver
                .getInstance(BaseApplication.getInstance()));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppSettings.isOverrideFlag()) {
            // The flag is cleared before the restart, so the resume after the restart does not
            // restart again.
            AppSettings.disableOverride();
            DeviceInfo.restartApp(this);
        }
    }

}
