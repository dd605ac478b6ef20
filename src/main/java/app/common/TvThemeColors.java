/*
 * Caches six TV theme colors in one static instance, read from theme attributes the first time
 * getInstance is called and returned unchanged after that. Each color is resolved through
 * ThemeUtils.getAttrColor with R.color.black_soft passed as the fallback, and the getters return
 * the stored ints.
 */
package app.common;

import android.content.Context;

import com.iptvsharp.app.R;

public class TvThemeColors {
    public static TvThemeColors instance;
    public int orbColor;
    public int menuBackground;
    public int cardBackground;
    public int cardFocusedBackground;
    public int cardAccentBackground;
    public int cardAccentFocusedBackground;

    /**
     * Only the first caller's context decides the colors; later calls ignore their context, so a
     * theme switch is not picked up unless instance is set back to null.
     */
    public static TvThemeColors getInstance(Context context) {
        if (instance == null) {
            instance = new TvThemeColors();
            instance.orbColor = ThemeUtils.getAttrColor(context, R.attr.colorTvOrb, R.color.black_soft);
            instance.menuBackground = ThemeUtils.getAttrColor(context, R.attr.colorTvMenuBackground, R.color.black_soft);
            instance.cardBackground = ThemeUtils.getAttrColor(context, R.attr.colorTvCardBackground, R.color.black_soft);
            instance.cardFocusedBackground = ThemeUtils.getAttrColor(context, R.attr.colorTvCardFocusedBackground, R.color.black_soft);
            instance.cardAccentBackground = ThemeUtils.getAttrColor(context, R.attr.colorTvCardAccentBackground, R.color.black_soft);
            instance.cardAccentFocusedBackground = ThemeUtils.getAttrColor(context, R.attr.colorTvCardAccentFocusedBackground, R.color.black_soft);
        }
        return instance;
    }

    public int getOrbColor() {
        return orbColor;
    }

    public int getMenuBackground() {
        return menuBackground;
    }

    public int getCardBackground() {
        return cardBackground;
    }

    public int getCardFocusedBackground() {
        return cardFocusedBackground;
    }

    public int getCardAccentBackground() {
        return cardAccentBackground;
    }

    public int getCardAccentFocusedBackground() {
        return cardAccentFocusedBackground;
    }

}
