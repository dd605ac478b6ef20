/*
 * Static helpers that turn epoch-millisecond timestamps into display strings. On API 24 and above
 * they use formats from CalendarUtils; below that they fall back to CalendarUtils.getLegacyFormat
 * or DateUtils. formatDateWithYear chooses between month-day and year-month-day text by comparing
 * the date's year with today's, and formatRange wraps that text in start, end or middle templates
 * from string resources.
 */
package app.datepicker;

import android.content.Context;
import android.os.Build;
import android.text.format.DateUtils;

import app.resources3.Strings;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public abstract class DateStrings {

  /**
   * Below API 24 this uses the same legacy format as formatMonthYear, so the two methods give
   * identical text on older devices.
   */
  public static String formatDate(long date, Locale locale) {
    if (Build.VERSION.SDK_INT >= 24) {
      return CalendarUtils.getFullFormat(locale).format(new Date(date));
    } else {
      return CalendarUtils.getLegacyFormat(locale).format(new Date(date));
    }
  }

  /**
   * Same-year dates go through formatMonthDay, all others through formatYearMonthDay.
   */
  public static String formatDateWithYear(long date) {
    if (isSameYear(date)) {
      return formatMonthDay(date);
    } else {
      return formatYearMonthDay(date);
    }
  }

  public static String getYearContentDescription(Context context, int year) {
    Calendar today = CalendarUtils.getTodayCalendar();
    // A year equal to today's calendar year selects YEAR_CONTENT_DESCRIPTION_CURRENT; every other
    // year gets the plain description.
    boolean isCurrentYear = today.get(Calendar.YEAR) == year;
    return String.format(
            context.getString(
                    isCurrentYear ? Strings.YEAR_CONTENT_DESCRIPTION_CURRENT : Strings.YEAR_CONTENT_DESCRIPTION),
            year);
  }

  public static String formatMonthDay(long date) {
    return formatDate(date, Locale.getDefault());
  }

  public static String formatYearMonthDay(long date) {
    if (Build.VERSION.SDK_INT >= 24) {
      return CalendarUtils.getYearMonthDayFormat(Locale.getDefault()).format(new Date(date));
    } else {
      // FORMAT_UTC renders the instant in UTC rather than the device zone, FORMAT_NO_MONTH_DAY
      // drops the day number, and FORMAT_SHOW_YEAR forces the year.
      int flags =
              DateUtils.FORMAT_UTC
                      | DateUtils.FORMAT_NO_MONTH_DAY
                      | DateUtils.FORMAT_SHOW_YEAR;
      return DateUtils.formatDateTime(null, date, flags);
    }
  }

  public static String formatMonthYearDefault(long date) {
    return formatMonthYear(date, Locale.getDefault());
  }

  public static String formatMonthYear(long date, Locale locale) {
    if (Build.VERSION.SDK_INT >= 24) {
      return CalendarUtils.getMonthYearFormat(locale).format(new Date(date));
    } else {
      return CalendarUtils.getLegacyFormat(locale).format(new Date(date));
    }
  }

  /**
   * Only the YEAR fields are compared, so 31 December and 1 January of consecutive years count as
   * different years.
   */
  public static boolean isSameYear(long date) {
    Calendar date1 = CalendarUtils.getTodayCalendar();
    Calendar date2 = CalendarUtils.getCalendar();
    date2.setTimeInMillis(date);

    return date1.get(Calendar.YEAR) == date2.get(Calendar.YEAR);
  }

  /**
   * Formats the provided date for display in a range.
   *
   * @param date the date to format.
   * @param showStart whether to indicate range start.
   * @param showEnd whether to indicate range end.
   * @param showMiddle whether to indicate range middle.
   */
  public static String formatRange(
          Context context, long date, boolean showStart, boolean showEnd, boolean showMiddle) {
    String dateWithYear = formatDateWithYear(date);

    // Prioritize start and end if its both
    if (showStart) {
      dateWithYear = String.format(context.getString(Strings.RANGE_START), dateWithYear);
    }

    // When both flags are set, the end template wraps the already start-formatted text, giving
    // RANGE_END around RANGE_START around the date; showMiddle is ignored whenever showEnd is
    // true.
    if (showEnd) {
      dateWithYear = String.format(context.getString(Strings.RANGE_END), dateWithYear);
    } else if (showMiddle) {
      dateWithYear = String.format(context.getString(Strings.RANGE_MIDDLE), dateWithYear);
    }

    return dateWithYear;
  }
}
