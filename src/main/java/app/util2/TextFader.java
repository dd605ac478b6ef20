/*
 * Swaps a TextView's text with a cross-fade: it fades to transparent over 300 ms, sets the new
 * text when that fade ends, then fades back in over 300 ms. A null view is ignored.
 */
package app.util2;

import android.animation.Animator;
import android.widget.TextView;

public abstract class TextFader {

    public static void animateTextChange(TextView textView, String text) {
        if (textView == null) {
            return;
        }
        textView.animate()
                .alpha(0f)
                .setDuration(300)
                .setListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (textView != null) {
                            textView.setText(text);
                            // The listener is cleared because a ViewPropertyAnimator keeps its
                            // listener across animations. Without that, the end of this fade-in
                            // would run this callback again and restart the cycle.
                            textView.animate()
                                    .alpha(1f)
                                    .setListener(null)
                                    .setDuration(300)
                                    .start();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                })
                .start();
    }
}
