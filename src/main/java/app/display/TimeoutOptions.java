/*
 * Holds the fixed timeout choices in seconds and turns them into display labels, where 0 means
 * never.
 */
package app.display;

import android.content.Context;

import com.iptvsharp.app.R;

import java.util.Arrays;

public abstract class TimeoutOptions {

    /**
     * Must stay sorted ascending because indexOfSeconds binary-searches it; getLabels returns
     * labels in the same index order.
     */
    public static final int[] timeoutSeconds = new int[] {0, 5, 6, 7, 8, 9,
            10, 15, 20, 30, 60, 120 };

    public static int[] getTimeoutSeconds() {
        return timeoutSeconds;
    }

    /**
     * A value not in the list gives a negative insertion code: 12 falls between 10 and 15 at index
     * 7, so it returns -8.
     */
    public static int indexOfSeconds(int seconds) {
        return Arrays.binarySearch(getTimeoutSeconds(), seconds);
    }

    public static String formatSeconds(Context context, int seconds) {
        if (seconds == 0) {
            return context.getString(R.string.never);
        } else {
            // getQuantityString picks the plural form for the count and substitutes the count into
            // it.
            return String.format(context.getResources().getQuantityString(
                    R.plurals.secs, seconds, seconds));
        }
    }

    public static String[] getLabels(Context context) {
        String[] labels = new String[timeoutSeconds.length];
        for (int i = 0; i < timeoutSeconds.length; i++) {
            if (timeoutSeconds[i] == 0) {
                labels[i] = context.getString(R.string.never);
            } else {
                labels[i] = String.format(context.getResources().getQuantityString(
                                R.plurals.secs, timeoutSeconds[i], timeoutSeconds[i]));
            }
        }
        return labels;
    }
}
