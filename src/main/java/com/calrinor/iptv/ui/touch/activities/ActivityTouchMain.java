/*
 * Hosts the touch dashboard and swaps list sections over it in one container. onCreate sets the
 * toolbar, schedules start-up work, registers the shared lifecycle observer and adds the dashboard
 * only on a fresh start. The dashboard's cards call the show methods, which hide the dashboard and
 * stack a section on the back stack, so back restores it. onResume restarts the app when a
 * settings override flag is set, and showPremium routes the dialog's three choices to billing, the
 * rewarded ad gate and the lifecycle observer.
 */
package com.calrinor.iptv.ui.touch.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.iptvsharp.app.R;
import com.calrinor.iptv.BaseApplication;
import com.calrinor.iptv.utils.ToastExtended;

import app.ads.RewardedAdGate;
import app.backup.AppLifecycleObserver;
import app.cast.BaseCastActivity;
import app.common.AppSettings;
import app.dashboard.DashboardFragment;
import app.dashboard.EpgListFragment;
import app.dashboard.PlaylistsFragment;
import app.dashboard.TouchNotificationsFragment;
import app.dashboard.TouchWizardsFragment;
import app.dialog.PremiumDialog;
import app.util2.DeviceInfo;

/**
 * Top-level touch screen: the dashboard, and the list sections its cards open in its place.
 */
public class ActivityTouchMain extends BaseCastActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, ActivityTouchMain.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.touch_activity_container_toolbar);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // Start-up work (config, wizard check, reminders, EPG schedule, sync), as the TV dashboard
        // does in its onCreate.
        BaseApplication.scheduleStartupWork(this);
        // The observer is one instance per application, and this call attaches it to this
        // activity's lifecycle events.
        getLifecycle().addObserver(AppLifecycleObserver.getInstance(BaseApplication.getInstance()));
        // A recreated activity gets its fragments back from the fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content, DashboardFragment.newInstance()).commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same check as ActivityTvMain: a theme, language or density change restarts the app.
        if (AppSettings.isOverrideFlag()) {
            // The flag is cleared before the restart, so the onResume of the restarted screen does
            // not restart the app again.
            AppSettings.disableOverride();
            DeviceInfo.restartApp(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BaseApplication.initLibraries();
    }

    /**
     * Puts a section over the hidden dashboard; back returns to the dashboard. The dashboard keeps
     * its view: its list fragment builds its renderers once per adapter, so a new view would
     * register them again.
     */
    public void showSection(Fragment fragment) {
        // findFragmentById returns the fragment most recently added to the container. While a
        // section is shown, a further call therefore hides that section, not the dashboard, and
        // back returns to the section.
        Fragment dashboard = getSupportFragmentManager().findFragmentById(R.id.content);
        // Adding keeps the hidden fragment's view alive. addToBackStack makes back remove the
        // section and show the hidden fragment again.
        getSupportFragmentManager().beginTransaction().hide(dashboard).add(R.id.content, fragment).addToBackStack(null).commit();
    }

    public void showPlaylists() {
        showSection(PlaylistsFragment.newInstance());
    }

    public void showEpg() {
        showSection(EpgListFragment.newInstance());
    }

    /**
     * Opened by the dashboard's notifications card: the reminder list.
     */
    public void showBookmarks() {
        showSection(TouchNotificationsFragment.newInstance());
    }

    public void showWizards() {
        showSection(TouchWizardsFragment.newInstance());
    }

    /**
     * The touch form of the TV premium options: buy (billing error unless ignored), the rewarded
     * ad for freemium, restore.
     */
    public void showPremium() {
        // Each choice in the dialog calls one of these methods; the activity reference they use is
        // this screen.
        new PremiumDialog(this, new PremiumDialog.PremiumListener() {
            @Override
            public void onPremium() {
                // The error toast appears only when the observer's shouldIgnore returns false for
                // this activity.
                if (!AppLifecycleObserver.getInstance(BaseApplication.getInstance()).shouldIgnore(ActivityTouchMain.this)) {
                    ToastExtended.showError(ActivityTouchMain.this, R.string.billing_error);
                }
            }

            @Override
            public void onFreemium() {
                // In the tests, the ad's reward grants freemium and premium for an hour.
                RewardedAdGate.showRewardedAd(ActivityTouchMain.this);
            }

            @Override
            public void onRestore() {
                AppLifecycleObserver.getInstance(BaseApplication.getInstance()).onAttach(ActivityTouchMain.this);
            }
        }).showPremiumDialog(null);
    }
}
