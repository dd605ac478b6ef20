/*
 * Holds the root layout id from R.layout, read at class initialization.
 */
package app.resources4;

public abstract class ResourceIdsB {
    public static final int rootId;

    static {
        rootId = R.layout.root;
    }
}
