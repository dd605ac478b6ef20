/*
 * Holds two string resource ids from R.string, read at initialization.
 */
package app.resources4;

public abstract class ResourceIdsC {
    public static final int rootId;
    public static final int defaultId;

    static {
        rootId = R.string.root;
        defaultId = R.string.Default;
    }
}
