/*
 * Routes the app's launch to either the TV or the touch main screen, and imports playlist links
 * opened from other apps. For a VIEW intent, the URI is turned into a path and opened in the
 * playlist editor of the saved mode; content URIs are first copied into a local file. Otherwise
 * onCreate shows one of two layouts: a mode-choice layout, when no mode is saved or the
 * showChangeMode extra is set, or a loading layout. In the loading case, the window gaining focus
 * fades in the logo and then runs openRunnable. Choosing a mode saves it in AppSettings before
 * proceedToMain runs.
 */
package com.calrinor.iptv;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDelegate;

import app.cast.BaseCastActivity;
import app.common.AppSettings;
import app.common.BackupConstants;
import app.common.LogoAnimator;
import app.util2.AndroidUtils;

import com.iptvsharp.app.R;
import com.calrinor.iptv.ui.touch.activities.ActivityTouchEditPlaylist;
import com.calrinor.iptv.ui.touch.activities.ActivityTouchMain;
import com.calrinor.iptv.ui.tv.activities.ActivityTvMain;
import com.calrinor.iptv.ui.tv.activities.ActivityTvModify;
import com.calrinor.iptv.utils.ToastExtended;

import java.io.File;

public class ActivityStart extends BaseCastActivity implements View.OnClickListener {

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Set to this activity in onCreate; openRunnable reads it through getContext to start the main
     * screens.
     */
    public Context context;

    /**
     * The showChangeMode extra makes isChoiceNeeded true, so the choice layout shows even when a
     * mode is already saved.
     */
    public static void startChangeMode(Context context) {
        Intent i = new Intent(context, ActivityStart.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("showChangeMode", true);
        context.startActivity(i);
    }

    public static Context getContext(ActivityStart start) {
        return start.context;
    }

    /**
     * onCreate and onWindowFocusChanged both check this, so a choice screen never starts the
     * automatic logo transition.
     */
    public final boolean isChoiceNeeded() {
        return getIntent().getBooleanExtra("showChangeMode", false) || !AppSettings.hasModeApp();
    }

    @Override
    public void onClick(View v) {
        // The mode is stored before proceedToMain, so openRunnable's isModeApp check sees the new
        // choice; views with other ids do nothing.
        switch (v.getId()) {
            case R.id.mode_tv:
                AppSettings.enableModeApp(this);
                proceedToMain();
                break;
            case R.id.mode_touch:
                AppSettings.disableModeApp(this);
                proceedToMain();
                break;
        }
    }

    /**
     * Reads the stored mode when it runs, not when it is created, then finishes so this start
     * screen does not stay on the back stack.
     */
    public Runnable openRunnable = new Runnable() {
        @Override
        public void run() {
            if (AppSettings.isModeApp()) {
                ActivityTvMain.start(getContext(ActivityStart.this));
            } else {
                ActivityTouchMain.start(getContext(ActivityStart.this));
            }
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        context = this;
        BaseApplication.initLogging();

        final Intent data = getIntent();
        if (Intent.ACTION_VIEW.equals(data.getAction())) {
            String path = null;
            String scheme = null;
            try {
                // The path starts as the URI's path and is replaced for three schemes: content
                // copies to IMPORT_FILE_NAME under getFilesRoot, keeping the URI path if the copy
                // returns null; file keeps the URI path; http and https use the whole URI string,
                // query included.
                scheme = data.getScheme();
                path = data.getData().getPath();
                if (scheme.equals("content")) {
                    File file = AndroidUtils.saveUriToNewFile(this, data.getData().normalizeScheme(), BaseApplication.getFilesRoot(), BackupConstants.IMPORT_FILE_NAME);
                    if (file != null)
                        path = file.getPath();
                }else if(scheme.equals("file")) {
                    path = data.getData().getPath();
                } else if(scheme.startsWith("http")) {
                    path = data.getDataString();
                }


                // The error toast appears only when the chosen path is empty, so any scheme whose
                // URI has a path still reaches an editor.
                if (!TextUtils.isEmpty(path)) {
                    if (AppSettings.isModeApp()) {
                        ActivityTvModify.start(this, path);
                    } else {
                        ActivityTouchEditPlaylist.startNewPlaylistWithUri(this, path);
                    }
                }else {
                    ToastExtended.showError(this, "Scheme '" + scheme + "' not support");
                }
            } catch (Exception e) {

                // A missing scheme or data throws before any editor opens; the exception is only
                // logged, and finish below still runs.
                e.printStackTrace();
            }
            finish();
        }

        hideSystemUi();
        if (isChoiceNeeded()) {
            setContentView(R.layout.activity_start_choice);
            findViewById(R.id.mode_touch).setOnClickListener(this);
            findViewById(R.id.mode_tv).setOnClickListener(this);
            findViewById(R.id.mode_touch).requestFocus();
            // This later request wins over the one above, so focus ends on the button matching
            // isModeApp.
            if (AppSettings.isModeApp()) {
                findViewById(R.id.mode_tv).requestFocus();
            } else {
                findViewById(R.id.mode_touch).requestFocus();
            }
        } else {
            // The logo animation for this layout starts from onWindowFocusChanged, not here.
            setContentView(R.layout.activity_start_loading);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (!hasFocus || isChoiceNeeded()) {
            return;
        }
        // LogoAnimator is handed openRunnable, which it runs to leave for the main screen.
        LogoAnimator.fadeInLogo((ViewGroup) findViewById(R.id.container), openRunnable);
    }

    /**
     * Carries no change-mode extra, so a saved mode skips the choice screen.
     */
    public static void launchStart(Context context) {
        Intent i = new Intent(context, ActivityStart.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    public void proceedToMain() {
        // A change-mode launch stores the mode, calls enableOverride and closes without starting a
        // main screen. Otherwise openRunnable is posted to this thread's queue instead of running
        // inline.
        if (getIntent().getBooleanExtra("showChangeMode", false)) {
            AppSettings.enableOverride();
            finish();
        } else {
            new Handler().post(openRunnable);
        }
    }
}
