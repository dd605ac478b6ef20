/*
 * Slides views along X toward negative values by negating every offset, and measures a view's
 * slide distance as its measured width plus its left margin. Example: width 200 and left margin 16
 * give 216, which setTranslation turns into an X translation of -216. Measured width is 0 before a
 * measure pass.
 */
package app.ui.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;

public final class NegativeHorizontalAxis extends SlideAxis {
    @Override
    public int getAxisId() {
        return 2;
    }

    @Override
    public ViewPropertyAnimator animateTranslation(View view, int offset) {
        return view.animate().translationX(-offset);
    }

    @Override
    public void setTranslation(View view, int offset) {
        view.setTranslationX(-offset);
    }

    @Override
    public int getSizeWithMargin(View view, ViewGroup.MarginLayoutParams lp) {
        int width = view.getMeasuredWidth();

        return width + lp.leftMargin;
    }

    @Override
    public int getStartOffset() {
        return 0;
    }
}
