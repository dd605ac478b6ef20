/*
 * An abstract activity base that adds Google Cast support and some shared helpers. Cast is set up
 * in onCreate only when the device lacks the leanback feature and getting the cast context
 * succeeds; after that, isCastAllowed gates every cast call. The session listener is registered
 * from onResume to onPause. It loads the stored media when a session starts and otherwise just
 * invalidates the menu, so onPrepareOptionsMenu shows the cast button only while a session is
 * connected or connecting. It also offers a lazily created thread pool for background work, a load
 * state forwarded to subclasses that implement LoadState.LoadListener, warning-view toggles and
 * system bar styling.
 */
package app.cast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.mediarouter.app.MediaRouteChooserDialog;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.iptvsharp.app.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import app.common.ThemeUtils;

import app.defaults.Playlist;
import app.defaults.LoadState;

import app.model.ProgramReminder;
import app.model.PlaylistChannel;

import app.util2.DeviceInfo;
import app.util2.LocaleUtils;

public abstract class BaseCastActivity extends AppCompatActivity {

    /**
     * Stays null when cast was not allowed in onCreate; hasCastControls and castMedia check it
     * before doing any cast work.
     */
    public CastContext castContext;
    public SessionManager sessionManager;
    /**
     * The media to cast, set through setMediaInfo; loadMedia reads it through the overridable
     * getMediaInfo.
     */
    public MediaInfo mediaInfo;

    /**
     * Assigned in onCreateOptionsMenu only when cast is allowed and the menu contains the cast
     * item; onCreate resets it to null.
     */
    public MenuItem mediaRouteItem;
    /**
     * Set when getting the cast context throws in onCreate; isCastAllowed then returns false, so
     * the lifecycle methods never touch the unset sessionManager.
     */
    public boolean castError;
    /**
     * Created on first use by submitTask and shut down in onDestroy.
     */
    public ExecutorService executor;
    /**
     * Becomes true once onSaveInstanceState receives a non-null bundle.
     */
    public boolean savedState;
    public LoadState state = LoadState.unknow;
    /**
     * Holds the Future of the most recent submitTask call; each submission overwrites it.
     */
    public Future future;

    /**
     * A session start loads the stored media and then refreshes the menu; every other event only
     * refreshes the menu so that onPrepareOptionsMenu recomputes the cast button's visibility.
     */
    public final SessionManagerListener sessionListener = new SessionManagerListener() {

        @Override
        public void onSessionStarted(Session session, String sessionId) {
            // Media chosen before any route was picked (castMedia opened the chooser) starts
            // playing here once the session exists.
            loadMedia();
            updateMenu();
        }

        @Override
        public void onSessionEnded(Session session, int error) {
            updateMenu();
        }

        @Override
        public void onSessionResumed(Session session, boolean wasSuspended) {
            updateMenu();
        }

        @Override
        public void onSessionSuspended(Session session, int reason) {
            updateMenu();
        }

        @Override
        public void onSessionStarting(Session session) {
            updateMenu();
        }

        @Override
        public void onSessionStartFailed(Session session, int error) {
            updateMenu();
        }

        @Override
        public void onSessionEnding(Session session) {
            // Calls invalidateOptionsMenu directly, so a subclass override of updateMenu does not
            // run for this event.
            invalidateOptionsMenu();
        }

        @Override
        public void onSessionResuming(Session session, String sessionId) {
            updateMenu();
        }

        @Override
        public void onSessionResumeFailed(Session session, int error) {
            updateMenu();
        }
    };

    static {
        // Runs once when the class loads, letting AppCompat inflate vector drawables from
        // resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * True on devices that declare the leanback feature; isCastAllowed disables cast on those
     * devices.
     */
    public static boolean hasLeanback(Context context) {
        Context appContext = context.getApplicationContext();
        PackageManager pm = appContext.getPackageManager();
        return pm.hasSystemFeature(PackageManager.FEATURE_LEANBACK);
    }

    /**
     * Subclasses can override this to put the cast button on a different menu item.
     */
    public int getCastButtonId() {
        return R.id.cast;
    }

    /**
     * Returns true only when the media is non-null, the current session is connected and it has a
     * remote client; the media is loaded with autoplay set to true.
     */
    public boolean loadMedia() {
        MediaInfo mediaInfo = getMediaInfo();
        if (mediaInfo != null) {
            CastSession castSession = sessionManager.getCurrentCastSession();
            if (castSession != null && castSession.isConnected()) {
                RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
                if (remoteMediaClient != null) {
                    remoteMediaClient
                            .load(mediaInfo, true);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * An overridable hook; by default it only invalidates the menu so that onPrepareOptionsMenu
     * runs again.
     */
    public void updateMenu() {
        invalidateOptionsMenu();
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    /**
     * Lays content out under the bars and hides both bars in immersive mode; a swipe brings the
     * bars back until these flags are set again.
     */
    public void hideSystemUi() {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    /**
     * Does nothing if a pool already exists; a cached pool adds threads as tasks need them.
     */
    public final void createExecutor() {
        if (needsExecutor())
            executor = Executors.newCachedThreadPool();
    }

    public final boolean hasExecutor() {
        return executor != null;
    }

    public boolean isSavedState() {
        return savedState;
    }

    public final boolean needsExecutor() {
        return !hasExecutor();
    }

    /**
     * Checked on every call rather than cached, so a castError set in onCreate takes effect right
     * away.
     */
    public boolean isCastAllowed() {
        return !hasLeanback(this) && !castError;
    }

    /**
     * onPrepareOptionsMenu needs both the context and the menu item before it toggles visibility.
     */
    public final boolean hasCastControls() {
        return castContext != null && mediaRouteItem != null;
    }

    public void showFragment(PlaylistChannel channel, Playlist playlist, String program) {
        channel.showOptionsMenu(this, playlist, program);
    }

    public void showFragmentWithCallback(PlaylistChannel channel, Playlist playlist, String program,
                                         ProgramReminder reminder) {
        // Passes null as the fourth argument of playWithPermission.
        channel.playWithPermission(this, playlist, program, null, reminder);
    }

    /**
     * A null argument is ignored and the previous media is kept; a non-null one is stored and cast
     * at once, which can open the route chooser.
     */
    public void setMediaInfo(MediaInfo mediaInfo) {
        if (mediaInfo != null) {
            this.mediaInfo = mediaInfo;
            castMedia();
        }
    }

    /**
     * Notifies a subclass listener synchronously on every call, even when the state has not
     * changed.
     */
    public final void setState(LoadState state) {
        this.state = state;
        if (this instanceof LoadState.LoadListener)
            ((LoadState.LoadListener) this).onStateChanged(state);
    }

    // Loads the media on a connected session, otherwise lets the user pick a route first.
    public void castMedia() {
        if (castContext != null) {
            Session session = CastContext.getSharedInstance(this).getSessionManager().getCurrentCastSession();
            if (session != null && session.isConnected()) {
                loadMedia();
            } else {
                // With no connected session, the user picks a route here; when the session starts,
                // the listener's onSessionStarted loads the stored mediaInfo.
                MediaRouteChooserDialog dialog = new MediaRouteChooserDialog(this);
                dialog.setRouteSelector(castContext.getMergedSelector());
                dialog.show();
            }
        }
    }

    public void setStateError() {
        setState(LoadState.error);
    }

    public void setStateLoading() {
        setState(LoadState.loading);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the context before the activity uses it, so resources resolve in the app's chosen
        // locale.
        super.attachBaseContext(LocaleUtils.wrapContext(newBase));
    }

    public void hideWarning() {
        View warning = findViewById(R.id.warning);
        // A layout without R.id.warning makes these warning helpers do nothing.
        if (warning != null)
            warning.setVisibility(View.GONE);
    }

    public void showWarning() {
        View warning = findViewById(R.id.warning);
        if (warning != null)
            warning.setVisibility(View.VISIBLE);
    }

    public void showWarningText(int textId) {
        View warning = findViewById(R.id.warning);
        if (warning != null) {
            // Expects the warning view to contain R.id.warning_text.
            TextView message = warning.findViewById(R.id.warning_text);
            message.setText(textId);
            warning.setVisibility(View.VISIBLE);
        }
    }

    public final void shutdownExecutor() {
        // shutdownNow interrupts running tasks and drops queued ones.
        if (hasExecutor())
            executor.shutdownNow();
    }

    public Future submitTask(Runnable runnable) {
        // Creates the pool lazily on the first submission.
        createExecutor();
        return (future = executor.submit(runnable));
    }

    public void setStateReady() {
        setState(LoadState.ready);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Density, theme and locale are applied before super.onCreate so that the first inflation
        // already uses them.
        DeviceInfo.applyFixedDensity(this);
        setTheme(ThemeUtils.getTouchThemeStyle());
        LocaleUtils.applyLocale(this);
        super.onCreate(savedInstanceState);

        // These are reset on each creation, so a recreated activity tries cast setup again.
        castError = false;
        state = LoadState.unknow;
        // Any exception while getting the cast context is logged and sets castError, which turns
        // cast off for this activity.
        try {
            if (isCastAllowed()) {
                mediaRouteItem = null;
                castContext = CastContext.getSharedInstance(this);
                sessionManager = castContext.getSessionManager();
            }
        } catch (Exception e) {
            e.printStackTrace();
            castError = true;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (isCastAllowed()) {
            int id = getCastButtonId();
            MenuItem item = menu.findItem(id);
            // The cast button is set up only when the menu contains the item; CastButtonFactory
            // wires that item to media routing and returns it.
            if (item != null) {
                Context context = getApplicationContext();
                mediaRouteItem = CastButtonFactory.setUpMediaRouteButton(context, menu, id);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        shutdownExecutor();
    }

    @Override
    public void onPause() {
        // Unregisters here to match the registration in onResume, so session events arrive only
        // while the activity is in the foreground.
        if (isCastAllowed())
            sessionManager.removeSessionManagerListener(sessionListener);
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        try {
            // Example: with no current session, or a session that is neither connected nor
            // connecting, the cast item is hidden.
            if (isCastAllowed() && hasCastControls()) {
                CastSession castSession = castContext.getSessionManager().getCurrentCastSession();
                mediaRouteItem.setVisible(castSession != null &&
                        (castSession.isConnected() || castSession.isConnecting()));
            }
        } catch (Exception e) {
            // Errors are logged and the menu is still prepared.
            e.printStackTrace();
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        if (isCastAllowed())
            sessionManager.addSessionManagerListener(sessionListener);
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        savedState = outState != null;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves the same as the back button.
        onBackPressed();
        return true;
    }

    /**
     * Lets content draw behind the status and navigation bars and tints both bars with the same
     * color.
     */
    public void setTranslucentBars() {
        final int color = Color.parseColor("#20111111");
        Window w = getWindow();
        w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // The translucent flags are cleared because bar colors set with setStatusBarColor and
        // setNavigationBarColor are not shown while those flags are set.
        w.getAttributes().flags &= ~(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION |
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.setStatusBarColor(color);
        w.setNavigationBarColor(color);
    }
}
