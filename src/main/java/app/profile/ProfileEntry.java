/*
 * Holds one profile entry. Name, path, size, flags and version are fixed at construction, while
 * offset, count and classIds can be reassigned later. The constructor's proflen argument is stored
 * in count. entries is a raw TreeMap, so its key and value types are not checked.
 */
package app.profile;

import java.util.TreeMap;

public class ProfileEntry {

    public final String name;
    public final String path;
    public final long size;
    public long offset;
    public int count;
    public final int flags;
    public final int version;
    public int[] classIds;
    public final TreeMap entries;

    public ProfileEntry(
            String name,
            String path,
            long size,
            long offset,
            int proflen,
            int flags,
            int version,
            int[] classIds,
            TreeMap entries
    ) {
        this.name = name;
        this.path = path;
        this.size = size;
        this.offset = offset;
        this.count = proflen;
        this.flags = flags;
        this.version = version;
        this.classIds = classIds;
        this.entries = entries;
    }
}
