/*
 * Puts the loaded bitmap straight into the target view with no animation, whatever source it came
 * from.
 */
package app.image;

import android.graphics.Bitmap;

import app.image.view.ImageAware;

import app.image.source.LoadedFrom;

public final class DirectBitmapDisplayer implements LoadedListener {
    @Override
    public void onBitmapLoaded(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		imageAware.setImageBitmap(bitmap);
	}
}
