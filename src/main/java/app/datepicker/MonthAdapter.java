/*
 * Supplies one header cell per day of the week, ordered from firstDayOfWeek. getFirstDayOffset
 * maps a position to a Calendar day-of-week value, wrapping past the end of the week, and both
 * getItem and getView rely on it. getView moves the shared Calendar to that day and reads the
 * day's narrow or short name for the text and its long name for the content description.
 */
package app.datepicker;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.resources3.Layouts;
import app.resources3.Strings;

import java.util.Calendar;
import java.util.Locale;

/**
 * An adapter for the day-of-week header labels, starting at a configurable first day of the week.
 */
public class MonthAdapter extends BaseAdapter {

  public final Calendar calendar;

  /**
   * NARROW_FORMAT is used only from API 26; older levels fall back to SHORT names.
   */
  public static final int DAY_HEADER_FORMAT_STYLE = Build.VERSION.SDK_INT >= 26 ? Calendar.NARROW_FORMAT : Calendar.SHORT;

  public final int daysInWeek;
  public final int firstDayOfWeek;

  public MonthAdapter() {
    calendar = CalendarUtils.getCalendar();
    daysInWeek = calendar.getMaximum(Calendar.DAY_OF_WEEK);
    firstDayOfWeek = calendar.getFirstDayOfWeek();
  }

  public MonthAdapter(int firstDayOfWeek) {
    calendar = CalendarUtils.getCalendar();
    daysInWeek = calendar.getMaximum(Calendar.DAY_OF_WEEK);
    this.firstDayOfWeek = firstDayOfWeek;
  }

  @Override
  public int getCount() {
    return daysInWeek;
  }

  @Override
  public Integer getItem(int position) {
    if (position >= daysInWeek) {
      return null;
    }
    return getFirstDayOffset(position);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    TextView dateTextView = (TextView) convertView;
    if (convertView == null) {
      dateTextView =
          (TextView) LayoutInflater.from(parent.getContext()).inflate(Layouts.DAY_HEADER_ITEM, parent, false);
    }

    calendar.set(Calendar.DAY_OF_WEEK, getFirstDayOffset(position));
    // The visible label uses the view's resource locale, while the content description uses
    // Locale.getDefault(), so the two can differ.
    Locale locale = dateTextView.getResources().getConfiguration().locale;

    dateTextView.setText(calendar.getDisplayName(Calendar.DAY_OF_WEEK, DAY_HEADER_FORMAT_STYLE, locale));
    String contentDescription =
        String.format(
            parent.getContext().getString(Strings.DAY_OF_WEEK_CONTENT_DESCRIPTION),
            calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()));

    dateTextView.setContentDescription(contentDescription);
    return dateTextView;
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  public final int getFirstDayOffset(int offset) {
    // Example with a 7-day week: firstDayOfWeek 2 (Monday) and offset 6 give 8, which wraps to 1
    // (Sunday); offsets 0..6 with firstDayOfWeek 1..7 stay within 1..7.
    int day = offset + firstDayOfWeek;
    return day > daysInWeek ? (day -= daysInWeek) : day;
  }
}
