/*
 * Mutable holder for one string, null by default. isEmpty is true for null or "".
 */
package app.defaults;

import android.text.TextUtils;

public class StringValue {
    public String value;

    public String getValue() {
        return value;
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(value);
    }

    public StringValue() {
        this(null);
    }

    public StringValue(String value) {
        this.value = value;
    }
}
