/*
 * Converts between strings and EpgLabel: parsing delegates to EpgLabel.fromString, and a null
 * label is written as an empty string.
 */
package app.epg.convert;

import app.epg.EpgLabel;

public abstract class EpgConverters {

    public static EpgLabel toLabel(String data) {
        return EpgLabel.fromString(data);
    }

    public static String labelToString(EpgLabel value) {
        if (value != null) {
            return value.getText();
        } else {
            return "";
        }
    }
}
