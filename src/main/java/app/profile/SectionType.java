/*
 * Lists five section kinds, each tagged with a numeric value from 0 to 4 in declaration order.
 * allTypes builds a new array in that same order on each call.
 */
package app.profile;

public enum SectionType {

    DEX_FILES(0),
    EXTRA_DESCRIPTORS(1),
    CLASSES(2),
    METHODS(3),
    AGGREGATION_COUNT(4);

    public final long value;

    SectionType(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }

    public static SectionType[] allTypes() {
        return new SectionType[]{
                DEX_FILES,
                EXTRA_DESCRIPTORS,
                CLASSES,
                METHODS,
                AGGREGATION_COUNT
        };
    }
}
