package app.image;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import app.image.view.ImageAware;

import app.image.source.LoadedFrom;

/**
 * Displays image with "fade-in" animation
 * 
 */
public class FadeInBitmapDisplayer implements LoadedListener {

    /**
     * Passed to setDuration for each fade, in milliseconds.
     */
    public final int durationMillis;

    /**
     * One flag per source. A source whose flag is false shows the image without fading.
     */
    public final boolean animateFromNetwork;
    public final boolean animateFromDisc;
    public final boolean animateFromMemory;

    /**
     * @param durationMillis     Duration of "fade-in" animation
     * @param animateFromNetwork <b>true</b> - if image was downloaded from network; <b>false</b> - otherwise
     * @param animateFromDisc    <b>true</b> - if image was got from disk cache; <b>false</b> - otherwise
     * @param animateFromMemory  <b>true</b> - if image was got from memory cache; <b>false</b> - otherwise
     */
    public FadeInBitmapDisplayer(int durationMillis,
								 boolean animateFromNetwork,
								 boolean animateFromDisc,
								 boolean animateFromMemory){
		this.durationMillis = durationMillis;
		this.animateFromNetwork = animateFromNetwork;
		this.animateFromDisc = animateFromDisc;
		this.animateFromMemory = animateFromMemory;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		// The bitmap is set before the fade starts, so the animation reveals the new image.
		imageAware.setImageBitmap(bitmap);

		// && binds tighter than ||, so the image fades only when the flag for its actual source is
		// set. Any other loadedFrom, including null, skips the fade.
		if (animateFromNetwork && loadedFrom == LoadedFrom.NETWORK
				|| animateFromDisc && loadedFrom == LoadedFrom.DISC_CACHE
				|| animateFromMemory && loadedFrom == LoadedFrom.MEMORY_CACHE) {
			animateView(imageAware.getWrappedView(),durationMillis);
		}
	}

	public static void animateView(View view,int durationMillis) {
		// A missing wrapped view only skips the fade; the bitmap is already set.
		if (view != null) {
			// Alpha goes from fully transparent (0) to opaque (1), slowing toward the end.
			Animation fadeAnim = new AlphaAnimation(0, 1);
			fadeAnim.setDuration(durationMillis);
			fadeAnim.setInterpolator(new DecelerateInterpolator());
			view.startAnimation(fadeAnim);
		}
	}
}
