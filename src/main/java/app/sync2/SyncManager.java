/*
 * Holds whether a sync is running as one observable value that screens can watch, and builds
 * status text from that state plus the stored last sync time and last result. startSync posts the
 * sync state and stores the start time, and setIdle posts idle afterwards. postValue applies the
 * value later on the main thread, so isSyncing read on a worker thread right after startSync may
 * still report false.
 */
package app.sync2;

import android.content.Context;

import com.iptvsharp.app.R;

import androidx.lifecycle.MutableLiveData;

import app.common.AppSettings;

import app.util2.AndroidUtils;
import app.util2.TimeUtils;

/**
 * Provide current sync status.
 */
public class SyncManager extends MutableLiveData<SyncManager.SyncState> {

    /**
     * While running, only the running text is shown. Otherwise the label comes first, then "never"
     * or the formatted time, then ", " and the result message unless the result is unknow.
     */
    public static String getStatusText(Context context) {
        // sync time
        long lastsync = AppSettings.getSyncTime();

        StringBuilder builder = new StringBuilder();

        if (isSyncing()) {
            // current syncing status
            builder.append(context.getString(R.string.sync_state_runing));
        } else {
            // last sync time
            builder.append(context.getString(R.string.sync_state_lastsync));
            if (lastsync == 0) {
                builder.append(context.getString(R.string.sync_state_never));
            } else {
                builder.append(TimeUtils.formatDateTime(lastsync));
            }

            SyncResult result = getLastResult(context);
            if (result != SyncResult.unknow) {
                builder.append(", ");
                builder.append(result.getMessage(context));
            }
        }

        return builder.toString();
    }

    /**
     * Shorter form without the result message; a zero time shows the sync label in upper case.
     */
    public static String getStatusSummary(Context context) {
        // sync time
        long lastsync = AppSettings.getSyncTime();

        if (isSyncing()) {
            // current syncing status
            return context.getString(R.string.sync_state_runing);
        } else {
            if (lastsync == 0) {
                // never sync yet!
                return context.getString(R.string.sync).toUpperCase();
            } else {
                // last sync time
                return TimeUtils.formatDateTime(lastsync);
            }
        }
    }

    /**
     * Empty while a sync is running.
     */
    public static String getLastSyncText(Context context) {
        if (!isSyncing()) {
            return getLastResult(context).getMessage(context);
        } else {
            return "";
        }
    }

    public enum SyncState {
        idle, sync
    }

    public static SyncManager instance;

    // Idle from the start, on any thread: a posted first value would leave it null for a while.
    public SyncManager() {
        super(SyncState.idle);
    }

    /**
     * The stored ordinal goes through fromOrdinal, so an out-of-range value reads as unknow.
     */
    public static SyncResult getLastResult(Context context) {
        int ordinal = AppSettings.getSyncLastStatus();
        return SyncResult.fromOrdinal(ordinal);
    }

    public static SyncManager getInstance() {
        if (instance == null) {
            instance = new SyncManager();
            instance.setState(SyncState.idle);
        }

        return instance;
    }

    public static boolean isIdle() {
        SyncManager instance = getInstance();
        return instance == null || instance.getValue() == SyncState.idle;
    }

    public static void startSync() {
        SyncManager.getInstance().postValue(SyncState.sync);
        // Saving the start time makes the last sync time shown the moment the latest run began.
        AppSettings.setSyncTime(System.currentTimeMillis());
    }

    public static void setIdle() {
        SyncManager.getInstance().postValue(SyncState.idle);
    }

    public static boolean isSyncing() {
        return !isIdle();
    }

    public static void saveLastResult(Context context, SyncResult result) {
        // Stored by ordinal, so reordering the SyncResult constants changes how saved values read
        // back.
        AppSettings.setSyncLastStatus(result.ordinal());
    }

    /**
     * setValue may only be called on the main thread, so other threads post the value instead.
     */
    public void setState(SyncState state) {
        if (AndroidUtils.isMainThread()) {
            instance.setValue(state);
        } else {
            instance.postValue(state);
        }
    }
}
