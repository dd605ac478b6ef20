/*
 * Slides views along Y, applying offsets unchanged so that positive values move them down, and
 * measures a view's slide distance as its measured height plus its bottom margin. Example: height
 * 120 and bottom margin 8 give 128, which setTranslation applies as a Y translation of 128.
 * Measured height is 0 before a measure pass.
 */
package app.ui.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;

public final class VerticalAxis extends SlideAxis {

    @Override
    public int getAxisId() {
        return 1;
    }

    @Override
    public ViewPropertyAnimator animateTranslation(View view, int offset) {
        return view.animate().translationY(offset);
    }

    @Override
    public void setTranslation(View view, int offset) {
        view.setTranslationY(offset);
    }

    @Override
    public int getSizeWithMargin(View view, ViewGroup.MarginLayoutParams lp) {
        int height = view.getMeasuredHeight();

        return height + lp.bottomMargin;
    }

    @Override
    public int getStartOffset() {
        return 0;
    }
}
