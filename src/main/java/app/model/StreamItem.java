/*
 * A dashboard stream entry serialized through Gson, whose id is derived from its content rather
 * than stored. getCategory maps name2 to a DashboardSection, and getValues exposes name2,
 * timestamp2, number and position.
 */
package app.model;

import com.google.gson.JsonElement;
import com.google.gson.Gson;

import app.defaults.DashboardSection;
import app.defaults.Millis;
import app.sync.model.SyncEntity;

import app.util2.StringUtils;

public class StreamItem extends Record {

    public String name2;

    public int number;

    public int flags;

    public long timestamp2;

    public long position;

    public Millis extras;

    public StreamItem() {
        extras = new Millis();
    }

    public static StreamItem fromJson(JsonElement object) {
        // Returns null, after printing the stack trace, when parsing fails.
        StreamItem item = null;
        try {
            item = new Gson().fromJson(object, StreamItem.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    @Override
    public long getId() {
        // The id is the name hash of name2 joined with the decimal text of timestamp2, so equal
        // pairs always share an id.
        return SyncEntity.nameHash(StringUtils.concat(name2, String.valueOf(timestamp2)));
    }

    @Override
    public Object[] getValues() {
        return new Object[]{name2, timestamp2, number, position};
    }

    public DashboardSection getCategory() {
        return DashboardSection.fromName(name2);
    }

    public StreamItem(String name2, int fvNumber) {
        this.name2 = name2;
        this.number = fvNumber;
        this.flags = 0;
        this.timestamp2 = 0;
        this.position = 0;
        this.extras = new Millis();
    }
}
