/*
 * Fades the view's logo child up to full opacity over 800 ms, then runs the caller's callback 100
 * ms after the animation ends. The start, cancel and repeat hooks do nothing.
 */
package app.common;

import android.animation.Animator;
import android.os.Handler;
import android.view.ViewGroup;

import com.iptvsharp.app.R;

public abstract class LogoAnimator {

    public static void fadeInLogo(ViewGroup view, Runnable callback) {
        // setListener replaces any listener already attached to this logo's property animator.
        view.findViewById(R.id.logo).animate().alpha(1)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // A no-argument Handler uses the looper of the thread that delivers
                        // onAnimationEnd, so the callback runs on that thread.
                        new Handler().postDelayed(
                                callback, 100
                        );
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                })
                .setDuration(800)
                .start();
    }

}
