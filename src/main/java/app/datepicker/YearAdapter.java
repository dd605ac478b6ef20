/*
 * Recycler adapter listing years, one per position, counted from a base year read as
 * calendarConstraints.Oooo0o0().OooOO0O().OooOOO0, with the item count taken from
 * calendarConstraints.Oooo0o0().OooOO0o(). getYearOffsetFromMin and getYearFromOffset convert
 * between years and positions around that base. Binding sets the year text and its accessibility
 * description, then picks a style by comparing the year with today's.
 */
package app.datepicker;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.datepicker.OooO00o_2;

import app.resources3.Layouts;

import java.util.Calendar;
import java.util.Locale;

public class YearAdapter extends RecyclerView.Adapter {

  public final OooO00o_2 calendarConstraints;

  public YearAdapter(OooO00o_2 calendarConstraints) {
    this.calendarConstraints = calendarConstraints;
  }

  /**
   * Example: with base year B, year B+3 maps to position 3, and getYearFromOffset(3) returns B+3.
   */
  public int getYearOffsetFromMin(int year) {
    return year - calendarConstraints.Oooo0o0().OooOO0O().OooOOO0;
  }

  /** Returns the year at the given position. */
  public int getYearFromOffset(int position) {
    return calendarConstraints.Oooo0o0().OooOO0O().OooOOO0 + position;
  }

  @Override
  public int getItemCount() {
    return calendarConstraints.Oooo0o0().OooOO0o();
  }

  @Override
  public YearViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new YearViewHolder(
            (TextView) LayoutInflater.from(parent.getContext())
              .inflate(Layouts.YEAR_ITEM, parent, false));
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindYearViewHolder((YearViewHolder) holder, position);
  }

  public void bindYearViewHolder(YearViewHolder yearViewHolder, int position) {
    int year = getYearFromOffset(position);
    // Formatting with the default locale makes the digits follow that locale's numbering.
    yearViewHolder.yearView.setText(String.format(Locale.getDefault(), "%d", year));
    yearViewHolder.yearView.setContentDescription(
        DateStrings.getYearContentDescription(yearViewHolder.yearView.getContext(), year));

    DatePickerStyle datePickerStyle = calendarConstraints.Oooo0o();

    Calendar calendar = CalendarUtils.getTodayCalendar();
    // The current year gets invalidDayStyle; every other year gets selectedDayStyle.
    CalendarItemStyle styleToUse =
        calendar.get(Calendar.YEAR) == year
            ? datePickerStyle.invalidDayStyle
            : datePickerStyle.selectedDayStyle;
    calendarConstraints.Oooo0oo();
    throw null;
  }

  public static class YearViewHolder extends RecyclerView.ViewHolder {

    public final TextView yearView;

    public YearViewHolder(TextView textView) {
      super(textView);
      this.yearView = textView;
    }
  }
}
