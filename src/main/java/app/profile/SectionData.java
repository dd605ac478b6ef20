/*
 * Immutable record of one section: its SectionType, a length, the byte payload and whether the
 * payload is compressed. The array is kept by reference.
 */
package app.profile;

public class SectionData {

    public final SectionType type;
    public final int length;
    public final byte[] data;
    public final boolean compressed;

    public SectionData(
            SectionType type,
            int length,
            byte[] data,
            boolean compressed
    ) {
        this.type = type;
        this.length = length;
        this.data = data;
        this.compressed = compressed;
    }

}
