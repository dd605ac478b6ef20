/*
 * Three kinds of change; allValues returns a new array of them on each call.
 */
package app.sync2;

public enum ChangeType {
    inserted, deleted, synchronic;

    public static ChangeType[] allValues() {
        return new ChangeType[]{inserted, deleted, synchronic};
    }
}
