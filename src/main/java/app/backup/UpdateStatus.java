/*
 * Shares the updater state as one LiveData integer that any thread may set, and turns it into
 * display text combined with the last update check time. UpdateChecker writes 0 and percentages
 * during a download, -3 after success and -1 after failure.
 */
package app.backup;

import android.content.Context;

import com.iptvsharp.app.R;

import app.common.AppSettings;
import androidx.lifecycle.MutableLiveData;
import app.util2.AndroidUtils;
import app.util2.TimeUtils;

public class UpdateStatus extends MutableLiveData<Integer> {

    public static UpdateStatus instance;

    public static UpdateStatus getInstance() {
        if (instance == null) {
            instance = new UpdateStatus();
        }
        return instance;
    }

    /**
     * An update time of 0 shows as the lowercased never string; any other time is formatted as a
     * short date and time.
     */
    public static String getLastCheckText(Context pContext) {
        long lastCheckTime = AppSettings.getUpdateTime();
        String lastCheck =
                lastCheckTime == 0 ? pContext.getString(R.string.never).toLowerCase()
                        : TimeUtils.formatShortDateTime(AppSettings.getUpdateTime());
        String updaterLastCheck = pContext.getString(R.string.updater_lastcheck);
        return String.format(updaterLastCheck, lastCheck);
    }

    /**
     * A status not yet set is described as -3, the last-check text alone.
     */
    public static String getStatusText(Context pContext) {
        Integer status = getInstance().getValue();
        if (status != null) {
            return describeStatus(pContext, status);
        }
        else {
            return describeStatus(pContext, -3);
        }
    }

    public static void resetStatus() {
        UpdateStatus.setStatus(-3);
    }

    // -3: idle, -2: error, -1: no update, otherwise the download progress in percent
    public static String describeStatus(Context pContext, int pValue) {
        // Example: 42 falls to the default branch and gives the download string followed by ": 42%
        // ...".
        switch (pValue) {
            case -3:
                return getLastCheckText(pContext);
            case -2:
                return pContext.getString(R.string.updater_error).concat(", ")
                        .concat(getLastCheckText(pContext));
            case -1:
                return pContext.getString(R.string.updater_noupdate).concat(", ")
                        .concat(getLastCheckText(pContext));
            default:
                return pContext.getString(R.string.updater_download).concat(": ")
                        .concat(String.valueOf(pValue)).concat("% ...");
        }
    }

    /**
     * Any value from 0 upward counts, including the 0 set as soon as an UpdateChecker is built.
     */
    public static boolean isUpdateAvailable() {
        Integer UpdateStatus = getInstance().getValue();
        return (UpdateStatus != null) && (UpdateStatus >= 0);
    }

    /**
     * setValue is allowed only on the main thread, so other threads use postValue, which delivers
     * the value later.
     */
    public static void setStatus(int pState) {
        if (AndroidUtils.isMainThread()) {
            getInstance().setValue(pState);
        }
        else {
            getInstance().postValue(pState);
        }
    }

    public static void clearStatus() {
        setStatus(-1);
    }

}
