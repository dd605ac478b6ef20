package app.image;

import android.graphics.Bitmap;

import app.image.view.ImageAware;

import app.image.source.LoadedFrom;

/**
 * Displays a loaded bitmap.
 */
public interface LoadedListener {
	/**
	 * Displays bitmap in {@link ImageAware image aware view}
	 *
	 * @param bitmap    Bitmap to display
	 * @param imageAware {@link ImageAware Image aware view} which should display image
	 * @param loadedFrom where the bitmap was loaded from
	 */
	void onBitmapLoaded(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom);
}
