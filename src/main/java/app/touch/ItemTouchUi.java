package app.touch;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Defines the minimum required interactions for a viewholder that is swipeable and/or draggable.
 */
public interface ItemTouchUi
{
    /**
     * Mirrors the item touch helper hooks, but receives the item's view rather than its view
     * holder.
     */
    void onSelectedChanged(View view);

    void clearView(View view);

    void onChildDraw(Canvas c, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive);

    void onChildDrawOver(Canvas c, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive);
}
