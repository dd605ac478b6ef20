/*
 * Abstract leanback card base that makes every card focusable and gives subclasses helpers to call
 * from their focus listeners. Each helper sets a view's background from TvThemeColors, either the
 * focused or the normal card color, or the focused or normal accent color. A third helper switches
 * the view's alpha.
 */
package app.tv.cards;

import android.content.Context;
import android.view.View;

import app.common.TvThemeColors;
import androidx.leanback.widget.BaseCardView;

public abstract class BaseCard extends BaseCardView {

    public BaseCard(Context context) {
        super(context);
        setFocusable(true);
    }

    /**
     * Looks up the theme colors instance on each call and picks the focused or normal card
     * background from the flag.
     */
    public void applyFocusColor(View v, boolean hasFocus) {
        Context context = getContext();
        TvThemeColors themeColors = TvThemeColors.getInstance(context);

        int color = hasFocus ?
                themeColors.getCardFocusedBackground() :
                themeColors.getCardBackground();

        v.setBackgroundColor(color);
    }

    /**
     * Same as applyFocusColor, but with the accent color pair.
     */
    public void applyHighlightColor(View v, boolean hasFocus) {

        Context context = getContext();
        TvThemeColors themeColors = TvThemeColors.getInstance(context);

        int color = hasFocus ?
                themeColors.getCardAccentFocusedBackground() :
                themeColors.getCardAccentBackground();

        v.setBackgroundColor(color);
    }

    public void applyFocusAlpha(View v, boolean hasFocus) {
        // Full opacity when focused, half when not.
        v.setAlpha(hasFocus ? 1f : 0.5f);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

    }
}
