/*
 * Loads the calendar's item styles and range colour from the theme once, at construction. The
 * constructor gets a TypedArray for the ResourceIds.DATE_PICKER_STYLE attributes from the style
 * that AttributeResolver.resolveStyleable returns, turns each style resource ID into a
 * CalendarItemStyle, builds rangePaint from RANGE_COLOR, and then recycles the array.
 */
package app.datepicker;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Paint;

import com.google.android.material.datepicker.OooO00o_2;

import app.resources3.ResourceIds;
import app.resources3.ThemeAttrs;

import app.theme.AttributeResolver;
import app.theme.ColorStateResolver;

public final class DatePickerStyle {

  public final CalendarItemStyle yearStyle;
  public final CalendarItemStyle selectedYearStyle;
  public final CalendarItemStyle todayYearStyle;

  public final CalendarItemStyle dayStyle;
  public final CalendarItemStyle selectedDayStyle;
  public final CalendarItemStyle todayDayStyle;
  public final CalendarItemStyle invalidDayStyle;

  /**
   * Paint carrying only the range list's default colour; every other paint setting stays at the
   * Paint defaults.
   */
  public final Paint rangePaint;

  public DatePickerStyle(Context context) {
    TypedArray styledAttributes =
        context.obtainStyledAttributes(
            AttributeResolver.resolveStyleable(context, ThemeAttrs.MATERIAL_CALENDAR_STYLE, OooO00o_2.class.getCanonicalName()),
            ResourceIds.DATE_PICKER_STYLE);

    // getResourceId yields 0 when the attribute is unset, so CalendarItemStyle.create receives 0
    // in that case; the same holds for each style read below.
    int yearStyleResId = styledAttributes.getResourceId(ResourceIds.YEAR_STYLE, 0);
    yearStyle = CalendarItemStyle.create(context, yearStyleResId);

    int selectedYearStyleResId =
        styledAttributes.getResourceId(ResourceIds.SELECTED_YEAR_STYLE, 0);
    selectedYearStyle = CalendarItemStyle.create(context, selectedYearStyleResId);

    int todayYearStyleResId = styledAttributes.getResourceId(ResourceIds.TODAY_YEAR_STYLE, 0);
    todayYearStyle = CalendarItemStyle.create(context, todayYearStyleResId);

    int dayStyleResId = styledAttributes.getResourceId(ResourceIds.DAY_STYLE, 0);
    dayStyle = CalendarItemStyle.create(context, dayStyleResId);

    ColorStateList rangeColor = ColorStateResolver.getColorStateList(context, styledAttributes, ResourceIds.RANGE_COLOR);

    int selectedStyleResId = styledAttributes.getResourceId(ResourceIds.SELECTED_DAY_STYLE, 0);
    selectedDayStyle = CalendarItemStyle.create(context, selectedStyleResId);

    int todayStyleResId = styledAttributes.getResourceId(ResourceIds.TODAY_DAY_STYLE, 0);
    todayDayStyle = CalendarItemStyle.create(context, todayStyleResId);

    int invalidStyleResId = styledAttributes.getResourceId(ResourceIds.INVALID_DAY_STYLE, 0);
    invalidDayStyle = CalendarItemStyle.create(context, invalidStyleResId);

    rangePaint = new Paint();
    // Only the default colour is taken, so pressed or other state-specific colours in the list are
    // dropped.
    rangePaint.setColor(rangeColor.getDefaultColor());

    // Comes after every read, since a TypedArray may not be used once it has been recycled.
    styledAttributes.recycle();
  }
}
