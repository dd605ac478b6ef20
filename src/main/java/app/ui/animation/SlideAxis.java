/*
 * Strategy for sliding a view along one axis: each subclass chooses the translation property and
 * its sign, which measured size and margin make up the slide distance, an id, and a start offset.
 */
package app.ui.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;

public abstract class SlideAxis {

    public abstract int getAxisId();

    public abstract ViewPropertyAnimator animateTranslation(View view, int offset);

    public abstract void setTranslation(View view, int offset);

    public abstract int getSizeWithMargin(View view, ViewGroup.MarginLayoutParams layoutParams);

    public abstract int getStartOffset();
}
