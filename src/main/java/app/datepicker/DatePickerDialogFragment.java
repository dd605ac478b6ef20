/*
 * Fragment that passes a theme resource ID, a date selector and calendar constraints through
 * Bundles under fixed string keys. newInstance stores them as arguments, onCreate reads them back,
 * and onSaveInstanceState writes them out again so a recreated fragment sees the same values.
 * onCreateView wraps the context in the stored theme before inflating.
 */
package app.datepicker;

import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.check.ArgumentChecks;

import com.google.android.material.datepicker.super__2;

/**
 * A fragment to select dates.
 *
 */
public final class DatePickerDialogFragment<S> extends DialogFragmentBase {
  public super__2 calendarConstraints;

  /**
   * Defaults to 0 when the bundle has no theme key, since getInt returns 0 for a missing key.
   */
  public int themeResId;

  public static DatePickerDialogFragment newInstance(
          DateSelector dateSelector,
          int themeResId,
          super__2 calendarConstraints) {
    DatePickerDialogFragment datePickerDialogFragment = new DatePickerDialogFragment();
    Bundle args = new Bundle();
    args.putInt("THEME_RES_ID_KEY", themeResId);
    args.putParcelable("DATE_SELECTOR_KEY", dateSelector);
    args.putParcelable("CALENDAR_CONSTRAINTS_KEY", calendarConstraints);
    datePickerDialogFragment.setArguments(args);
    return datePickerDialogFragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle savedState;
    // Saved state takes precedence after recreation; on first creation only the arguments from
    // newInstance exist.
    if (savedInstanceState == null) {
      savedState = getArguments();
    } else {
      savedState = savedInstanceState;
    }
    this.themeResId = savedState.getInt("THEME_RES_ID_KEY");
    // The selector is passed to ArgumentChecks.requireNonNull but is not kept in any field.
    ArgumentChecks.requireNonNull(savedState.getParcelable("DATE_SELECTOR_KEY"));
    this.calendarConstraints = savedState.getParcelable("CALENDAR_CONSTRAINTS_KEY");
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState) {
    ContextThemeWrapper contextThemeWrapper =
        new ContextThemeWrapper(getContext(), this.themeResId);
    LayoutInflater themedInflater = inflater.cloneInContext(contextThemeWrapper);
    new OnSelectionChangedListener() {};
    throw null;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putInt("THEME_RES_ID_KEY", this.themeResId);
    // With no field holding the selector, it is copied from the original arguments instead.
    outState.putParcelable("DATE_SELECTOR_KEY", getArguments().getParcelable("DATE_SELECTOR_KEY"));
    outState.putParcelable("CALENDAR_CONSTRAINTS_KEY", this.calendarConstraints);
  }
}
