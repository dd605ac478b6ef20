/*
 * List of time slots that can be written out as a comma-separated list of their start times.
 */
package app.defaults;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.model.TimeSlot;

public class TagList extends ArrayList<TimeSlot> implements Serializable {

    public TagList(List<TimeSlot> objects) {
        super(objects);
    }

    /**
     * For example, slots starting at 1000 and 2000 give "1000,2000". An empty list gives a
     * StringValue holding null.
     */
    public StringValue toCsv() {
        if (size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (TimeSlot slot : this) {
                if (sb.length() > 0) sb.append(",");
                sb.append(slot.startMillis);
            }
            return new StringValue(sb.toString());
        } else
            return new StringValue();
    }

}
