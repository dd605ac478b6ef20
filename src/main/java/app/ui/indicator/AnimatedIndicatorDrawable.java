/*
 * Base class for animated loading indicators: a subclass supplies its ValueAnimators and a drawing
 * routine, and this class owns the paint, bounds, alpha and the start/stop lifecycle. Animators
 * are built once, on the first start, and the subclass registers their update listeners in
 * listenerMap while building them. start attaches those listeners and starts every animator. stop
 * strips all listeners and ends the animators, so a later start re-attaches them from the map.
 */
package app.ui.indicator;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public abstract class AnimatedIndicatorDrawable extends Drawable implements Animatable {
    /**
     * A shared empty rectangle used until bounds arrive. setBoundsInternal replaces the field
     * rather than editing the rectangle, so this one stays empty.
     */
    public static final Rect ZERO_BOUNDS = new Rect();
    public Rect bounds = ZERO_BOUNDS;
    public int alpha = 255;
    /**
     * Null until ensureAnimators runs. hasStartedAnimators, isRunning and startAnimators read it
     * directly, so they need it set first.
     */
    public ArrayList animators;
    public HashMap listenerMap = new HashMap();
    public Paint paint = new Paint();
    /**
     * Kept apart from animators so a subclass that returns null is not asked again; start then
     * returns early.
     */
    public boolean animatorsCreated;

    public abstract ArrayList createAnimators();

    public abstract void drawIndicator(Canvas canvas, Paint paint);

    public AnimatedIndicatorDrawable() {
        // -1 is 0xFFFFFFFF, which is opaque white.
        paint.setColor(-1);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    public void updateBounds(Rect rect) {
        setBoundsInternal(rect.left, rect.top, rect.right, rect.bottom);
    }

    public final void ensureAnimators() {
        if (!animatorsCreated) {
            animators = createAnimators();
            animatorsCreated = true;
        }
    }

    public int getBoundsHeight() {
        return bounds.height();
    }

    public int getBoundsWidth() {
        return bounds.width();
    }

    // Only the first animator is consulted.
    public final boolean hasStartedAnimators() {
        Iterator iterator = animators.iterator();
        if (iterator.hasNext()) {
            return ((ValueAnimator) iterator.next()).isStarted();
        } else {
            return false;
        }
    }

    public void invalidateIndicator() {
        this.invalidateSelf();
    }

    public void setPaintColor(int color) {
        paint.setColor(color);
    }

    public void setBoundsInternal(int left, int top, int right, int bottom) {
        bounds = new Rect(left, top, right, bottom);
    }

    /**
     * Listeners are attached on every start because stopAnimators removes them all. An animator
     * with no map entry still runs, but it updates nothing.
     */
    public final void startAnimators() {
        for (int i = 0; i < animators.size(); i++) {
            ValueAnimator animator = (ValueAnimator) animators.get(i);
            ValueAnimator.AnimatorUpdateListener listener = (ValueAnimator.AnimatorUpdateListener) listenerMap.get(animator);
            if (listener != null) {
                animator.addUpdateListener(listener);
            }

            animator.start();
        }
    }

    public final void stopAnimators() {
        if (animators != null) {
            Iterator iterator = animators.iterator();

            while (iterator.hasNext()) {
                ValueAnimator animator = (ValueAnimator) iterator.next();
                // Only started animators are touched. Update listeners are removed before end, so
                // the jump to the final value triggers no redraw callback.
                if (animator != null && animator.isStarted()) {
                    animator.removeAllUpdateListeners();
                    animator.end();
                }
            }

        }
    }

    @Override
    public void draw(Canvas canvas) {
        drawIndicator(canvas, paint);
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }

    // Only the first animator is consulted.
    @Override
    public boolean isRunning() {
        Iterator iterator = animators.iterator();
        if (iterator.hasNext()) {
            return ((ValueAnimator) iterator.next()).isRunning();
        } else {
            return false;
        }
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        updateBounds(bounds);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public void start() {
        ensureAnimators();
        if (animators == null) {
            return;
        }
        // Skips a second start while the first animator is started, which would otherwise add each
        // listener a second time.
        if (hasStartedAnimators()) {
            return;
        }
        startAnimators();
        // Redraws at once, so a frame shows before the first update arrives.
        invalidateSelf();
    }

    @Override
    public void stop() {
        stopAnimators();
    }

    /**
     * Subclasses call this from createAnimators. The listener is attached at start, not here.
     */
    public void putUpdateListener(ValueAnimator animator, ValueAnimator.AnimatorUpdateListener listener) {
        listenerMap.put(animator, listener);
    }
}
