/*
 * Turns a view's touch events into swipe, tap, double-tap, long-press and scroll callbacks.
 * onTouch feeds each event to a GestureDetector whose inner listener does the classifying. Flings
 * become one of four swipes, and scrolls are accumulated against a slop threshold before onScroll2
 * is called. Subclasses implement the abstract hooks and may override onLongPressHook.
 */
package app.urlcheck;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class GestureHandler implements View.OnTouchListener {
	public final GestureDetector detector;

	public abstract void onSwipeLeft();

	public abstract void onSwipeRight();

	public abstract void onSwipeUp();

	public abstract void onSwipeDown();

	public abstract boolean onSingleTap(MotionEvent e);

	public abstract boolean onDoubleTapEvent(MotionEvent e);

	public abstract void onScroll2(MotionEvent e1, float distanceX, float distanceY, boolean horizontal, boolean vertical);

	public GestureHandler(Context ctx) {
		// Uses the default listener, so scrolls must add up to more than 25 pixels on an axis to
		// count.
		detector = new GestureDetector(ctx, new GestureListener());
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	public final class GestureListener extends GestureDetector.SimpleOnGestureListener {
		public int slop;
		public float scrollX;
		public float scrollY;

		public GestureListener() {
			this(25);
		}

		public GestureListener(int maxAllowableOffset) {
			slop = maxAllowableOffset;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true from onDown keeps the detector receiving the rest of the gesture. The
			// accumulators restart at zero for each new touch.
			scrollX = 0;
			scrollY = 0;
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			scrollX += distanceX;
			scrollY += distanceY;

			// Example with slop 25: three steps of 10 pixels on X give 10, 20, then 30. Only the
			// third step reports horizontal, after which scrollX resets to 0 and accumulation
			// starts over.
			boolean horizontal = Math.abs(scrollX) > slop;
			boolean vertical = Math.abs(scrollY) > slop;

			onScroll2(e1, distanceX, distanceY, horizontal, vertical);
			if (horizontal) {
				scrollX = 0;
			}
			if (vertical) {
				scrollY = 0;
			}
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return GestureHandler.this.onDoubleTapEvent(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			boolean result = false;
			// Any exception thrown while reading the events, for example from a null first event,
			// is caught, and the fling is left unhandled.
			try {
				float diffY = e2.getY() - e1.getY();
				float diffX = e2.getX() - e1.getX();
				// The axis with the larger displacement decides, and both the distance and the
				// velocity on it must exceed 300. For example, diffX -400, diffY 100 and velocityX
				// -500 give onSwipeLeft.
				if (Math.abs(diffX) > Math.abs(diffY)) {
					if (Math.abs(diffX) > 300 && Math.abs(velocityX) > 300) {
						if (diffX > 0) {
							onSwipeRight();
						} else {
							onSwipeLeft();
						}
						result = true;
					}
				} else if (Math.abs(diffY) > 300 && Math.abs(velocityY) > 300) {
					if (diffY > 0) {
						onSwipeDown();
					} else {
						onSwipeUp();
					}
					result = true;
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			return result;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			GestureHandler.this.onLongPressHook(e);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return GestureHandler.this.onSingleTap(e);
		}
	}

	/**
	 * Does nothing by default; subclasses override it to react to long presses.
	 */
	public void onLongPressHook(MotionEvent event) {
	}

}
