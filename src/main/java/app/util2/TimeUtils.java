/*
 * Formats epoch milliseconds as strings and truncates them with Calendar in the default locale and
 * time zone; also finds aligned time intervals and labels durations. Every format* method funnels
 * into formatDate, which returns "Unknow" instead of throwing for a bad pattern. The clear*
 * methods share clearFields, and findInterval builds on clearMinuteAndSmaller.
 */
package app.util2;

import android.content.Context;
import android.util.Pair;

import com.iptvsharp.app.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public abstract class TimeUtils {

    /**
     * Clearing these moves a time to the start of its local hour, e.g. 14:37:12.500 becomes
     * 14:00:00.000.
     */
    public static final int[] minuteToMillisFields = {
        Calendar.MINUTE,
        Calendar.SECOND,
        Calendar.MILLISECOND
    };
    /**
     * HOUR_OF_DAY, HOUR and AM_PM are all cleared, because Calendar can rebuild the hour from
     * whichever is still set. Clearing all three gives local midnight.
     */
    public static final int[] hourAndSmallerFields = {
        Calendar.HOUR_OF_DAY,
        Calendar.HOUR,
        Calendar.AM_PM,
        Calendar.MINUTE,
        Calendar.SECOND,
        Calendar.MILLISECOND
    };

    public static String formatDay(long epoch) {
        return formatDate(epoch, "dd");
    }

    public static Calendar getCalendar() {
        return Calendar.getInstance();
    }

    /**
     * Works in the default time zone, so "start of hour" or "start of day" is local.
     */
    public static long clearFields(long epoch, int[] fields) {
        Calendar cal = getCalendar();
        cal.setTimeInMillis(epoch);
        for (int field : fields) {
            cal.clear(field);
        }
        return cal.getTimeInMillis();
    }

    public static String formatDate(long epoch, String format) {
        String result;
        try {
            // A new formatter per call means no formatter instance is shared between threads.
            DateFormat f = new SimpleDateFormat(format);
            Date date = new Date(epoch);
            result = f.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            result = "Unknow";
        }
        return result;
    }

    public static String formatWeekdayTime(long epoch) {
        return TimeUtils.formatDate(epoch, "EEE, HH:mm");
    }

    public static String formatDateWeekdayTime(long epoch) {
        return TimeUtils.formatDate(epoch, "dd.MM EEE, HH:mm");
    }

    public static String formatWeekdayDate(long epoch) {
        return TimeUtils.formatDate(epoch, "EEE, dd.MM");
    }

    public static String formatDateDotted(long epoch) {
        return TimeUtils.formatDate(epoch, "dd.MM.yyyy");
    }

    public static String formatWeekdayShort(long epoch) {
        return TimeUtils.formatDate(epoch, "EEE");
    }

    public static String formatDateRange(long epochFrom, long epochTo) {
        // The start shows date, weekday and time but the end only HH:mm, e.g. "05.03 Tue, 14:30 -
        // 15:45".
        String s1 = formatDateWeekdayTime(epochFrom);
        String s2 = formatHourMinute(epochTo);
        return s1.concat(" - ").concat(s2);
    }

    /**
     * Returns Pair(from, to) for the period-long slot, counted from the start of the hour, that
     * contains time. Example: time 14:37, period 15 min. from goes 14:00 → 14:15 → 14:30, then to
     * = 14:45 > 14:37 ends the loop, giving (14:30, 14:45).
     */
    public static Pair findInterval(long time, long period) {
        long from = clearMinuteAndSmaller(time), to;
        int maxSteps = 0;
        // step forward from the start of the hour until the interval contains the given time
        while (true) {
            to = from + period;
            if (to > time || maxSteps > 10) {
                break;
            }
            maxSteps++;
            from = to;
        }
        // After ten or more steps the aligned slot is dropped for one starting at time itself.
        // With period 5 min and time 14:52, the loop reaches (14:50, 14:55) at step 10 and returns
        // (14:52, 14:57). A period of zero or less reaches this branch after eleven steps.
        if (maxSteps >= 10) {
            return Pair.create(time, time + period);
        }
        return Pair.create(from, to);
    }

    public static String formatDateTimeCompact(long epoch) {
        return TimeUtils.formatDate(epoch, "ddMMyyyy-HHmm");
    }

    public static String formatHourMinute(long epoch) {
        return TimeUtils.formatDate(epoch, "HH:mm");
    }

    public static String formatHourMinuteRange(long epochFrom, long epochTo) {
        String s1 = formatHourMinute(epochFrom);
        String s2 = formatHourMinute(epochTo);
        return s1.concat(" - ").concat(s2);
    }

    public static String formatTime(long epoch) {
        return TimeUtils.formatDate(epoch, "HH:mm:ss");
    }

    public static String formatDateTime(long epoch) {
        return TimeUtils.formatDate(epoch, "dd.MM.yyyy HH:mm");
    }

    public static long clearHourAndSmaller(long epoch) {
        return clearFields(epoch, hourAndSmallerFields);
    }

    public static String formatShortDateTime(long epoch) {
        return TimeUtils.formatDate(epoch, "dd.MM.yy HH:mm");
    }

    public static long clearMinuteAndSmaller(long epoch) {
        return clearFields(epoch, minuteToMillisFields);
    }

    public static long truncateToSecond(long ms) {
        // Integer division truncates toward zero, e.g. 12345 → 12000 and -1500 → -1000.
        return ms / 1000 * 1000;
    }

    public static String formatHourMinuteSpan(long epochFrom, long epochTo) {
        // Produces the same output as formatHourMinuteRange.
        String s1 = formatHourMinute(epochFrom);
        String s2 = formatHourMinute(epochTo);
        return s1.concat(" - ").concat(s2);
    }

    /**
     * Values are seconds. -1 and 0 map to the "never" and "always" strings, below 60 to seconds,
     * below 3600 to whole minutes, and the rest to whole hours. For example 90 → 1 minute and 5400
     * → 1 hour. Other negatives fall into the seconds branch.
     */
    public static String[] getDurationLabels(Context context, int... values) {
        String[] labels = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            int value = values[i];
            if (value == -1) {
                labels[i] = context.getString(R.string.never);
            } else if (value == 0) {
                labels[i] = context.getString(R.string.always);
            } else if (value < 60) {
                labels[i] = String.format(context.getResources()
                        .getQuantityString(R.plurals.secs, value, value));
            } else if (value < 60 * 60) {
                int minutes = value / 60;
                labels[i] = String.format(context.getResources()
                        .getQuantityString(R.plurals.mins, minutes, minutes));
            } else {
                int hours = value / 3600;
                labels[i] = String.format(context.getResources()
                        .getQuantityString(R.plurals.hours, hours, hours));
            }
        }
        return labels;
    }

    public static String formatWeekday(Long epoch) {
        // The Long is unboxed, so null throws.
        return TimeUtils.formatDate(epoch, "EEE");
    }

    /**
     * duration is milliseconds and must not be null. Under an hour the result is mm:ss, otherwise
     * hh:mm:ss with hours not wrapped. For example 125000 gives "02:05" and 3725000 gives
     * "01:02:05".
     */
    public static String formatDuration(Long duration) {
        String result;
        long hours = (duration / 3600000);
        if (hours == 0) {
            result = String.format("%02d:%02d", (duration / 60000) % 60, (duration / 1000) % 60);
        } else {
            result = String.format("%02d:%02d:%02d", hours, (duration / 60000) % 60, (duration / 1000) % 60);
        }
        return result;
    }
}
