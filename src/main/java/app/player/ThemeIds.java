/*
 * Android style resource ids; themeAlt styles the track selection dialog.
 */
package app.player;

public abstract class ThemeIds {
    public static final int themeDefault;
    public static final int themeAlt;

    static {
        themeDefault = 2132083073;
        themeAlt = 2132083660;
    }
}
