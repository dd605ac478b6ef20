/*
 * Copies ten view ids from R.id into named static final constants when the class initializes. The
 * assignment order does not matter, because each field reads its own R.id entry.
 */
package app.resources4;

public abstract class ResourceIdsA {
    public static final int titleId;
    public static final int subtitleId;
    public static final int iconId;
    public static final int imageId;
    public static final int buttonId;
    public static final int labelId;
    public static final int listId;
    public static final int itemId;
    public static final int rootId;
    public static final int defaultId;

    static {
        titleId = R.id.title;
        subtitleId = R.id.subtitle;
        iconId = R.id.icon;
        imageId = R.id.image;
        labelId = R.id.label;
        buttonId = R.id.button;
        listId = R.id.list;
        itemId = R.id.item;
        rootId = R.id.root;
        defaultId = R.id.Default;
    }
}
