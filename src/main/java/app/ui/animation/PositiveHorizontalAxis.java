/*
 * Slides views along X toward positive values, applying offsets unchanged, and measures a view's
 * slide distance as its measured width plus its right margin. Example: width 200 and right margin
 * 24 give 224, which setTranslation applies as an X translation of 224. Measured width is 0 before
 * a measure pass.
 */
package app.ui.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;

public final class PositiveHorizontalAxis extends SlideAxis {
    @Override
    public int getAxisId() {
        return 0;
    }

    @Override
    public ViewPropertyAnimator animateTranslation(View view, int offset) {
        return view.animate().translationX(offset);
    }

    @Override
    public void setTranslation(View view, int offset) {
        view.setTranslationX(offset);
    }

    @Override
    public int getSizeWithMargin(View view, ViewGroup.MarginLayoutParams lp) {
        int width = view.getMeasuredWidth();

        return width + lp.rightMargin;
    }

    @Override
    public int getStartOffset() {
        return 0;
    }
}
