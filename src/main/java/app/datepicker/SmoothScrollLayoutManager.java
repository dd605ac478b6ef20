/*
 * Overrides smooth scrolling so each request builds a LinearSmoothScroller aimed at the target
 * position and starts it, with time per pixel set by screen density alone.
 */
package app.datepicker;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Linear layout manager whose smooth scroll runs at a fixed speed per pixel.
 *
 */
public abstract class SmoothScrollLayoutManager extends LinearLayoutManager {

  public SmoothScrollLayoutManager(Context context, int orientation, boolean reverseLayout) {
    super(context, orientation, reverseLayout);
  }

  @Override
  public void smoothScrollToPosition(
      RecyclerView recyclerView, RecyclerView.State currentMonth, int position) {
    RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
      @Override
      public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        // Milliseconds per pixel: at 160 dpi this is 0.625 ms, so 1000 pixels take 625 ms; denser
        // screens get proportionally less time per pixel.
        return 100f / (float) displayMetrics.densityDpi;
      }
    };
    smoothScroller.setTargetPosition(position);
    startSmoothScroll(smoothScroller);
  }
}
