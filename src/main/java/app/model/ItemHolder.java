/*
 * Pairs a TimeSlot with an optional string tag, which starts as null.
 */
package app.model;

public class ItemHolder {

    public TimeSlot item;
    public String tag;


    public ItemHolder() {
        item = new TimeSlot(0L);
        tag = null;
    }

}
