/*
 * Abstract Parcelable with no members; subclasses implement describeContents and writeToParcel.
 */
package app.datepicker;

import android.os.Parcelable;

public abstract class ParcelableBase implements Parcelable {
}
