/*
 * Parcelable date selection that reports its selected days as a raw Collection.
 */
package app.datepicker;

import android.os.Parcelable;

import java.util.Collection;

public interface DateSelector extends Parcelable {
  Collection getSelectedDays();
}
