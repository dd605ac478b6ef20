package app.sync2;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.iptvsharp.app.R;
import com.calrinor.iptv.BaseApplication;
import com.calrinor.iptv.universalsync.USWork;

import app.common.AppSettings;

import app.database.DatabaseManager;

import app.task.SimpleTask;

import app.util2.DialogUtils;

public abstract class SyncSettings {

    /**
     * The three arrays are indexed by SyncMode ordinal. They must keep the enum's order and
     * length: hand, startapp, changedata.
     */
    public static final int[] modeTitles = new int[]{
            R.string.sync_mode_hand,
            R.string.sync_mode_startapp,
            R.string.sync_mode_changedata
    };

    public static final int[] modeDescriptions = new int[]{
            R.string.sync_mode_hand_description,
            R.string.sync_mode_startapp_description,
            R.string.sync_mode_changedata_description
    };

    public static final int[] modeIcons = new int[]{
            R.drawable.ic_preference_sync_type1,
            R.drawable.ic_preference_sync_type2,
            R.drawable.ic_preference_sync_type3
    };

    public enum SyncMode {
        hand, startapp, changedata;

        public String getName() {
            return name();
        }

        public String getTitle(Context context) {
            return context.getString(modeTitles[ordinal()]);
        }

        public static String[] getModeTitles(Context context) {
            String[] result = new String[modeTitles.length];
            for (int i = 0; i < modeTitles.length; i++) {
                result[i] = context.getString(modeTitles[i]);
            }

            return result;
        }

        public static String[] getModeDescriptions(Context context) {
            String[] result = new String[modeDescriptions.length];
            for (int i = 0; i < modeDescriptions.length; i++) {
                result[i] = context.getString(modeDescriptions[i]);
            }

            return result;
        }

        /**
         * A negative or out-of-range index falls back to hand instead of throwing.
         */
        public static SyncMode fromIndex(int index) {
            try {
                return SyncMode.values()[index];
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return SyncMode.hand;
        }

        /**
         * The match ignores case. A null or unknown name falls back to hand.
         */
        public static SyncMode fromName(String name) {
            try {
                for (SyncMode value : values()) {
                    if (value.name().equalsIgnoreCase(name)) {
                        return value;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return SyncMode.hand;
        }

        /**
         * Returns a new array in declaration order on each call.
         */
        public static SyncMode[] allValues() {
            return new SyncMode[]{hand, startapp, changedata};
        }
    }

    /**
     * True when the user turned sync on in the sync settings and a cloud (Dropbox or Google Drive)
     * is chosen. The stored flag alone has no effect while no cloud is chosen, as on the settings
     * screen.
     */
    public static boolean isSyncEnabled() {
        return AppSettings.isSyncEnable() && !TextUtils.isEmpty(app.backup.CloudSync.getCloudType());
    }

    public static void onDataChanged() {
        if (isSyncEnabled()) {
            // Only changedata mode schedules a sync when data changes.
            if (getSyncMode() == SyncMode.changedata) {
                USWork.scheduleSync();
            }
        }
    }

    public static void onAppStart() {
        // SYNC ENABLED
        if (isSyncEnabled()) {
            SyncMode syncMode = getSyncMode();
            // SYNC after data changed or on app start
            if (syncMode == SyncMode.changedata || syncMode == SyncMode.startapp) {
                // schedule to run sync now
                USWork.scheduleNow();
                // Returning here skips the flush and reset below; the scheduled sync takes over.
                return;
            }
        }

        // Runs on a background task. When sync is off in settings, the recorded changes are
        // cleared after the flush so they do not pile up.
        SimpleTask.execute(new SimpleTask.Callback() {
            @Override
            public void run() {
                // flush all data changes to make sure we don't missing anything: the write-ahead
                // log is checkpointed into base.db, as DatabaseManager.compactDatabase does
                // (moveToFirst steps the cursor, which is what runs the pragma)
                Cursor cursor = DatabaseManager.getDatabase().getOpenHelper().getWritableDatabase()
                        .query("pragma wal_checkpoint(full)");
                cursor.moveToFirst();
                cursor.close();

                // clear data changes again if sync is disabled in settings: rows marked deleted
                // (sync_time=-1) are purged
                if (!AppSettings.isSyncEnable()) {
                    DatabaseManager.getDatabase().getSyncSource().deleteUnsynced();
                }
            }
        });
    }

    public static void onAppPause() {
        // Leaving the app triggers a sync in both changedata and startapp modes.
        if (isSyncEnabled()) {
            SyncMode syncMode = getSyncMode();

            // SYNC in background after data changed or startapp
            if (syncMode == SyncMode.changedata || syncMode == SyncMode.startapp) {
                // sync now
                USWork.scheduleNow();
            }
        }
    }

    public static void showModeDialog(Context context, final DialogUtils.ItemSelectCallback callback) {
        DialogUtils.showIconListDialog(
                context,
                context.getString(R.string.settings_sync_mode),
                modeTitles,
                modeDescriptions,
                modeIcons,
                new DialogUtils.ItemSelectCallback() {
                    @Override
                    public void onItemSelected(int position, String value) {
                        // The dialog position maps to SyncMode by ordinal. The mode is saved
                        // before the caller's callback runs.
                        AppSettings.setSyncMode(SyncSettings.SyncMode.fromIndex(position));
                        callback.onItemSelected(position, value);
                    }
                }
        );
    }

    public static SyncMode getSyncMode() {
        return AppSettings.getSyncMode(BaseApplication.getAppContext());
    }
}
