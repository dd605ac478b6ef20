/*
 * Connects ItemTouchHelper's drag and swipe gestures to an ItemActions implementation. For each
 * position it asks whether dragging and swiping are allowed, forwards each move step and each
 * swipe as position-based calls, and reports when a gesture ends. When refreshOnClear is set, it
 * also redraws the whole adapter after the gesture.
 */
package app.ui.recycler;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SwipeDragCallback extends ItemTouchHelper.Callback {

    public final ItemActions callback;
    /**
     * When true, the adapter's full data set is refreshed after each gesture ends.
     */
    public boolean refreshOnClear = false;

    public SwipeDragCallback(
        ItemActions callback
    ) {
        this(callback, false);
    }

    public SwipeDragCallback(
        ItemActions callback,
        boolean refreshOnClear) {
        super();
        this.callback = callback;
        this.refreshOnClear = refreshOnClear;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Dragging starts on a long press of any item, as long as getMovementFlags allows it.
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        int position = viewHolder.getAdapterPosition();

        // Dragging is allowed in four directions, which fits grids. Swiping is allowed toward the
        // start and end sides in layout-direction terms.
        int dragMove = callback.isDraggable(position) ? ItemTouchHelper.UP | ItemTouchHelper.DOWN |  ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : 0;
        int swipeMove = callback.isSwipeable(viewHolder.getAdapterPosition()) ? ItemTouchHelper.START | ItemTouchHelper.END : 0;
        return makeMovementFlags(dragMove, swipeMove);
    }

    @Override
    public boolean onMove(@androidx.annotation.NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @androidx.annotation.NonNull RecyclerView.ViewHolder target) {
        // ItemTouchHelper calls this each time the dragged item passes another, so moveItem gets a
        // step at each crossing. Returning true tells the helper that the move took place.
        callback.moveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // clearView runs after both drags and swipes, so onDragFinished also fires after a swipe.
        callback.onDragFinished();

        if (refreshOnClear) {
            // The refresh is posted to run later on the main thread, not inside this callback.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // The swiped view stays off screen, so removeItem is expected to remove that position from
        // the adapter and notify it.
        callback.removeItem(viewHolder.getAdapterPosition());
    }

    /**
     * Every method uses adapter positions as they were when the gesture callback fired.
     */
    public interface ItemActions {
        void moveItem(int fromPosition, int toPosition);

        void removeItem(int position);

        void onDragFinished();

        boolean isDraggable(int position);

        boolean isSwipeable(int position);
    }
}
