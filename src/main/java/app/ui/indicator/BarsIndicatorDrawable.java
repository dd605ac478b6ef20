/*
 * Draws five rounded vertical bars that each shrink to 40% height and grow back once a second.
 * Their start delays are staggered by 100 ms, so the motion ripples from left to right. Each
 * animator writes its bar's scale into scales and invalidates, and drawIndicator reads scales on
 * the next draw.
 */
package app.ui.indicator;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;

public class BarsIndicatorDrawable extends AnimatedIndicatorDrawable {
    /**
     * Vertical scale of each bar, with index 0 at the left. All values are 1 before the animators
     * start, so an idle drawable shows full bars.
     */
    public float[] scales = new float[]{1.0F, 1.0F, 1.0F, 1.0F, 1.0F};

    @Override
    public ArrayList createAnimators() {
        ArrayList animators = new ArrayList();
        long[] delays = new long[]{100L, 200L, 300L, 400L, 500L};
        for (int i = 0; i < 5; i++) {
            final int index = i;
            ValueAnimator animator = ValueAnimator.ofFloat(1f, 0.4f, 1f);
            animator.setDuration(1000L);
            animator.setRepeatCount(ObjectAnimator.INFINITE);
            // The start delay applies only before the first cycle. Repeats then run back to back,
            // so the offsets persist as a phase shift.
            animator.setStartDelay(delays[i]);
            putUpdateListener(animator, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scales[index] = (Float) animation.getAnimatedValue();
                    invalidateIndicator();
                }
            });
            animators.add(animator);
        }
        return animators;
    }

    @Override
    public void drawIndicator(Canvas canvas, Paint paint) {
        // The width divides as integers before the float conversion. For example, width 100 gives
        // a unit of 9, and bar a is centred at 9 * (2 + 2a) - 4.5, so from 13.5 to 85.5, with each
        // bar 9 wide.
        float translationOffset = getBoundsWidth() / 11;
        float centerY = getBoundsHeight() / 2;
        for (int a = 0; a < 5; a++) {
            canvas.save();
            canvas.translate(translationOffset * (float) (2 + a * 2) - translationOffset / 2, centerY);
            canvas.scale(1.0F, scales[a]);
            // Each bar reaches height/2.5 above and below the centre, which is 80% of the full
            // height at scale 1, with 5 px corners.
            canvas.drawRoundRect(new RectF(-translationOffset / 2.0F, -(float) getBoundsHeight() / 2.5F, translationOffset / 2.0F, (float) getBoundsHeight() / 2.5F), 5.0F, 5.0F, paint);
            canvas.restore();
        }
    }
}
