/*
 * Draws an animated indicator drawable inside the view's padding, sized from its intrinsic size
 * clamped to limits read from the AVLoadingIndicatorView attributes. Visibility changes and window
 * attach and detach drive the animation: showing sets a flag that starts the drawable on the next
 * draw, and hiding stops it at once. The view is the drawable's callback, so the drawable's own
 * invalidations repaint only its bounds. Two Runnables apply a hide or show when posted, and
 * cancelScheduled drops both.
 */
package com.calrinor.lazymediaplayer.loading;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.iptvsharp.app.R;

import app.player.ThemeIds;

import app.ui.indicator.AnimatedIndicatorDrawable;
import app.ui.indicator.BarsIndicatorDrawable;

public class LoadingView extends View {

    /**
     * This single static instance is shared by every LoadingView that is given it. Each
     * setIndicator(defaultIndicator) moves its drawable callback to that view.
     */
    public static final BarsIndicatorDrawable defaultIndicator = new BarsIndicatorDrawable();

    @ColorInt
    public int indicatorColor;

    public int minWidth;
    public int maxWidth;
    public int minHeight;
    public int maxHeight;

    public AnimatedIndicatorDrawable indicator;
    public boolean shouldStartAnimation;

    /**
     * -1 means no show time is recorded; showRunnable stores the moment it made the view visible,
     * and hideRunnable resets it to -1.
     */
    public long startTime = -1;
    public boolean hideRequested = false;
    public boolean showRequested = false;
    /**
     * Read by showRunnable: while true, a pending show only clears its flag and leaves the view
     * hidden.
     */
    public boolean hidden = false;

    public LoadingView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, ThemeIds.themeDefault);
    }

    /**
     * Size limits default to 32 and 64 px unless the attributes override them. An empty or
     * unloadable indicator name falls back to a new BarsIndicatorDrawable of its own.
     */
    public final void init(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {

        minWidth = 32;
        maxWidth = 64;
        minHeight = 32;
        maxHeight = 64;

        final TypedArray typedArray
            = context.obtainStyledAttributes(attrs, R.styleable.AVLoadingIndicatorView, defStyleAttr, defStyleRes);

        minWidth = typedArray.getDimensionPixelSize(R.styleable.AVLoadingIndicatorView_minWidth, minWidth);
        maxWidth = typedArray.getDimensionPixelSize(R.styleable.AVLoadingIndicatorView_maxWidth, maxWidth);
        minHeight = typedArray.getDimensionPixelSize(R.styleable.AVLoadingIndicatorView_minHeight, minHeight);
        maxHeight = typedArray.getDimensionPixelSize(R.styleable.AVLoadingIndicatorView_maxHeight, maxHeight);

        String indicatorName = typedArray.getString(R.styleable.AVLoadingIndicatorView_indicatorName);
        // The color is read before any indicator is set, so setIndicator applies it to the new
        // drawable at once; white is used when the attribute is missing.
        indicatorColor = typedArray.getColor(R.styleable.AVLoadingIndicatorView_indicatorColor, Color.WHITE);

        setIndicator(indicatorName);
        if (indicator == null)
            setIndicator(new BarsIndicatorDrawable());

        typedArray.recycle();
    }

    public final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideRequested = false;
            startTime = -1;
            setVisibility(GONE);
        }
    };

    public final Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            showRequested = false;
            if (!hidden) {
                startTime = System.currentTimeMillis();
                setVisibility(VISIBLE);
            }
        }
    };

    /**
     * Removes both pending runnables; it is called on attach and on detach, so a hide or show
     * posted earlier cannot act on the view later.
     */
    public final void cancelScheduled() {
        removeCallbacks(hideRunnable);
        removeCallbacks(showRunnable);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void setVisibility(int visibility) {
        // Acts only on a real change, so setting the same visibility twice never restarts or stops
        // the animation; INVISIBLE is treated like GONE.
        if (getVisibility() != visibility) {
            super.setVisibility(visibility);
            if (visibility == GONE || visibility == INVISIBLE) {
                stopIndicatorAnimation();
            } else {
                startIndicatorAnimation();
            }
        }
    }

    public void startIndicatorAnimation() {
        // start() is not called here: the flag makes drawIndicator start the drawable on the next
        // draw, once it has bounds. Only an Animatable indicator gets the flag.
        if (getVisibility() != View.VISIBLE)
            return;
        if (indicator instanceof Animatable)
            shouldStartAnimation = true;
        postInvalidate();
    }

    public void stopIndicatorAnimation() {
        // Stopping is immediate, unlike starting, and it also clears a start still waiting for a
        // draw.
        if (indicator instanceof Animatable) {
            indicator.stop();
            shouldStartAnimation = false;
        }
        postInvalidate();
    }

    /**
     * Initializes the loading indicator with the attached drawable.
     *
     * @param d The loading indicator
     */
    public void setIndicator(AnimatedIndicatorDrawable d) {
        if (indicator != d) {
            if (indicator != null) {                // Detach the old indicator before swapping
                indicator.setCallback(null);
                unscheduleDrawable(indicator);
            }

            indicator = d;
            // Reapplies the stored color to the new drawable; d must not be null, because
            // setIndicatorColor calls setPaintColor on it.
            setIndicatorColor(indicatorColor);

            if (d != null)                          // Attach callback for new drawable
                d.setCallback(this);

            postInvalidate();
        }
    }

    /**
     * @return the current animated drawable
     */
    public AnimatedIndicatorDrawable getIndicator() {
        return indicator;
    }

    /**
     * Sets the color of the indicator.
     */
    public void setIndicatorColor(@ColorInt int color) {
        indicatorColor = color;
        // Needs a non-null indicator. The color is also kept in indicatorColor, so a later
        // setIndicator passes it on to the next drawable.
        indicator.setPaintColor(color);
    }

    /**
     * Attach a new indicator
     *
     * @param indicatorName Name of the new indicator
     */
    public void setIndicator(String indicatorName) {
        // A name without a dot is looked up in this class's package plus ".indicators". For
        // example, "Foo" becomes "com.calrinor.lazymediaplayer.loading.indicators.Foo". A name with a
        // dot is used as a full class name. The class needs an accessible no-arg constructor. On
        // failure the indicator is left unchanged.
        if (TextUtils.isEmpty(indicatorName))
            return;
        final StringBuilder drawableClassName = new StringBuilder();
        if (!indicatorName.contains("."))
            drawableClassName.append(getClass().getPackage().getName()).append(".indicators").append(".");
        drawableClassName.append(indicatorName);
        try {
            Class<?> drawableClass = Class.forName(drawableClassName.toString());
            // newInstance() runs the no-arg constructor. A class of another type makes the cast
            // throw ClassCastException, which none of these catch blocks handle.
            AnimatedIndicatorDrawable d = (AnimatedIndicatorDrawable) drawableClass.newInstance();
            setIndicator(d);
        } catch (final ClassNotFoundException e) {
            Log.e("AVLoadingIndicatorView", "Didn't find your class , check the name again !");
        } catch (final InstantiationException e) {
            e.printStackTrace();
        } catch (final IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean verifyDrawable(@NonNull Drawable who) {
        // Claiming the indicator lets the framework accept its invalidations and scheduled
        // animation frames for this view.
        boolean verify = who == indicator;
        return verify || super.verifyDrawable(who);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        updateIndicatorState();
    }

    public final void updateIndicatorState() {
        int[] drawableState = getDrawableState();
        Drawable d = indicator;
        // Only a stateful indicator receives the view's drawable state, such as pressed or
        // focused.
        if (d != null && d.isStateful()) {
            d.setState(drawableState);
        }
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Fires for this view and for its ancestors; startIndicatorAnimation still checks this
        // view's own visibility, so a visible parent does not start a hidden child's animation.
        if (visibility == GONE || visibility == INVISIBLE) {
            stopIndicatorAnimation();
        } else {
            startIndicatorAnimation();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        startIndicatorAnimation();
        cancelScheduled();
    }

    @Override
    public void onDetachedFromWindow() {
        // The drawable is stopped before super.onDetachedFromWindow() runs, while the view is
        // still attached.
        stopIndicatorAnimation();
        super.onDetachedFromWindow();
        cancelScheduled();
    }

    @Override
    public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int dw = 0;
        int dh = 0;
        Drawable d = indicator;

        if (d != null) {
            // The intrinsic size is clamped, and the minimum wins if the limits cross: with limits
            // 32 and 64, an intrinsic width of 100 gives 64 and 20 gives 32. Padding is added
            // afterwards, and resolveSizeAndState fits the total to the parent's spec.
            dw = Math.max(minWidth, Math.min(maxWidth, indicator.getIntrinsicWidth()));
            dh = Math.max(minHeight, Math.min(maxHeight, indicator.getIntrinsicHeight()));
        }
        updateIndicatorState();

        dw += getPaddingLeft() + getPaddingRight();
        dh += getPaddingTop() + getPaddingBottom();

        setMeasuredDimension(resolveSizeAndState(dw, widthMeasureSpec, 0), resolveSizeAndState(dh, heightMeasureSpec, 0));
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // In this class bounds are set only here, so a drawable swapped in later keeps its own
        // bounds until the next size change.
        layoutIndicator(w, h);
    }

    public final void layoutIndicator(int w, int h) {
        // right and bottom are the content width and height inside the padding; the bounds below
        // are relative to the padded origin, which drawIndicator adds back by translating.
        int right = w - (getPaddingRight() + getPaddingLeft());
        int bottom = h - (getPaddingTop() + getPaddingBottom());

        Drawable d = indicator;
        int leftBound = 0;
        int topBound = 0;
        int rightBound = right;
        int bottomBound = bottom;

        if (d != null) {
            final float intrinsicWidth = d.getIntrinsicWidth();
            final float intrinsicHeight = d.getIntrinsicHeight();
            final float intrinsicWHRatio = intrinsicWidth / intrinsicHeight;
            final float boundWidth = right;
            final float boundHeight = bottom;
            final float boundWHRation = boundWidth / boundHeight;

            // Acquire the desired bound size.
            if (intrinsicWHRatio != boundWHRation) {
                if (boundWHRation > intrinsicWHRatio) {
                    int width = (int) (boundHeight * intrinsicWHRatio);
                    leftBound = (right - width) / 2;
                    rightBound = leftBound + width;
                } else {
                    int height = (int) (boundWidth * (1 / intrinsicWHRatio));
                    topBound = (bottom - height) / 2;
                    bottomBound = topBound + height;
                }
            }

            d.setBounds(leftBound, topBound, rightBound, bottomBound);
        }
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawIndicator(canvas);
    }

    public void drawIndicator(Canvas canvas) {
        AnimatedIndicatorDrawable d = indicator;
        if (d != null) {
            // Save and restore keep the padding translation from reaching later drawing on the
            // same canvas.
            int saveCount = canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop());
            d.draw(canvas);
            canvas.restoreToCount(saveCount);

            // The deferred start requested by startIndicatorAnimation happens here, once per
            // request, after the drawable has been drawn.
            if (shouldStartAnimation) {
                d.start();
                shouldStartAnimation = false;
            }
        }
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable dr) {
        if (verifyDrawable(dr)) {
            final Rect dirty = dr.getBounds();
            // Drawable bounds are relative to the padded origin, so the dirty rectangle is shifted
            // by padding and scroll into view coordinates, and only that area is invalidated.
            final int scrollX = getScrollX() + getPaddingLeft();
            final int scrollY = getScrollY() + getPaddingTop();

            invalidate(dirty.left + scrollX, dirty.top + scrollY,
                    dirty.right + scrollX, dirty.bottom + scrollY);
        } else {
            super.invalidateDrawable(dr);
        }
    }

    @Override
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        if (indicator != null) {
            // Forwards the hotspot so an indicator that uses one tracks the touch point.
            indicator.setHotspot(x, y);
        }
    }
}
