/*
 * Holds a single layout resource id as a constant.
 */
package app.res;

public abstract class LayoutIds {
    public static final int mainLayout = 2131427963;
}
