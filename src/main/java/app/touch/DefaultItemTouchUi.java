/*
 * Lifts a dragged or swiped RecyclerView item above its siblings, moves it with the gesture
 * offsets, and later restores it. On the first active frame, onChildDrawOver stores the view's own
 * elevation in a view tag keyed by LayoutIds.mainLayout and raises the view above the highest
 * sibling. clearView reads that tag back, restores the elevation and resets translation. The tag
 * is the only state shared between these calls; onSelectedChanged and onChildDraw do nothing.
 */
package app.touch;

import androidx.core.view.ViewCompat;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.res.LayoutIds;

/**
 * Default implementation of {@link ItemTouchUi}.
 */
public class DefaultItemTouchUi implements ItemTouchUi
{
    public static final ItemTouchUi DEFAULT = new DefaultItemTouchUi();

    /**
     * Skips the item itself, so its raised elevation is not counted. With siblings at 2 and 4,
     * this returns 4, and the dragged view gets 5.
     */
    public static float findMaxElevation(RecyclerView recyclerView, View itemView)
    {
        final int childCount = recyclerView.getChildCount();
        float max = 0;
        for (int i = 0; i < childCount; i++) {
            final View child = recyclerView.getChildAt(i);
            if (child == itemView) {
                continue;
            }
            final float elevation = ViewCompat.getElevation(child);
            if (elevation > max) {
                max = elevation;
            }
        }
        return max;
    }

    @Override
    public void onSelectedChanged(View view)
    {
    }

    @Override
    public void clearView(View view)
    {
        final Object originalElevation = view.getTag(LayoutIds.mainLayout);
        if (originalElevation instanceof Float) {
            ViewCompat.setElevation(view, (Float) originalElevation);
        }
        // Clearing the tag lets the next drag store a fresh original elevation.
        view.setTag(LayoutIds.mainLayout, null);
        view.setTranslationX(0.0F);
        view.setTranslationY(0.0F);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive)
    {
    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive)
    {
        if (isCurrentlyActive) {
            // preserve elevation
            Object originalElevation = view.getTag(LayoutIds.mainLayout);
            // Only the first active frame stores and raises the elevation, so later frames keep
            // the stored original.
            if (originalElevation == null) {
                originalElevation = ViewCompat.getElevation(view);
                float newElevation = 1.0f + findMaxElevation(recyclerView, view);
                ViewCompat.setElevation(view, newElevation);
                view.setTag(LayoutIds.mainLayout, originalElevation);
            }
        }

        // Translation is applied even when not active, so a released view still follows dX and dY
        // while it settles.
        view.setTranslationX(dX);
        view.setTranslationY(dY);
    }
}
