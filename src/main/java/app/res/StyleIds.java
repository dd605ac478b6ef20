/*
 * Holds a single style resource id as a constant.
 */
package app.res;

public abstract class StyleIds {
    public static final int defaultStyle = 2130970066;
}
