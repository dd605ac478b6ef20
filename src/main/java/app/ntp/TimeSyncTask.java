/*
 * Runs an SNTP query on AsyncTask's thread pool and hands the estimated current network time, or
 * -1 when no server gave a usable answer, to a callback on the main thread. checkDeviceTime uses
 * it to warn when the device clock is more than an hour off and offers a shortcut to the date
 * settings.
 */
package app.ntp;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.provider.Settings;

import com.iptvsharp.app.R;

import app.common.NtpServers;

import app.util2.DialogUtils;

public class TimeSyncTask extends AsyncTask<Void, Void, Long> {
    public TimeCallback callback;

    public interface TimeCallback {
        void onTimeReceived(Long time);
    }

    public TimeSyncTask(TimeCallback callback) {
        this.callback = callback;
    }

    public void dispatchResult(Long result) {
        if (callback != null) {
            callback.onTimeReceived(result);
        }
    }

    @Override
    public Long doInBackground(Void... params) {
        Long offset = querySntpOffset(params);
        return offset;
    }

    @Override
    public void onPostExecute(Long result) {
        dispatchResult(result);
    }

    /**
     * Tries each server from NtpServers in order with a 5-second socket timeout and returns the
     * first positive result.
     */
    public Long querySntpOffset(Void... params) {
        // Current network time: NTP time at sync plus time elapsed since then
        SntpClient client = new SntpClient();
        String[] ntpServers = NtpServers.ntpServers;
        for (String server : ntpServers) {
            if (client.requestTime(server, 5000)) {
                final long offset = client.getClockOffset() + SystemClock.elapsedRealtime() - client.getLastSyncElapsed();
                if (offset > 0) {
                    return offset;
                }
            }
        }
        // Every server failed or gave a non-positive time.
        return -1L;
    }

    public static void start(TimeCallback callback) {
        new TimeSyncTask(callback).executeOnExecutor(THREAD_POOL_EXECUTOR);
    }

    public static void checkDeviceTime(Activity activity) {
        // 检测系统时间设置是否正确
        start(new TimeCallback() {
            @Override
            public void onTimeReceived(Long offset) {
                final long now = System.currentTimeMillis();
                // offset here is an absolute time, so the difference is the device clock error;
                // the limit is 3,600,000 ms, and the -1 from a failed sync skips the check.
                if (offset > 0 && Math.abs(now - offset) > 1000 * 60 * 60) {
                    // time error
                    DialogUtils.showConfirmDialogByIds(activity,
                            R.string.warning, R.string.dialog_incorrecttime,
                            R.string.settings, R.string.close,
                            new DialogUtils.ConfirmCallback() {
                                @Override
                                public void onCancel() {
                                }
                                @Override
                                public void onConfirm() {
                                    // Guards the start in case no activity handles the date
                                    // settings intent.
                                    try {
                                        activity.startActivity(
                                                new Intent(Settings.ACTION_DATE_SETTINGS));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
            }
        });
    }
}
