/*
 * Adds spacing around grid items so that outer edges and the first row get the full spacing, while
 * neighbouring items share it half and half. For a GridLayoutManager it reads the item's span
 * index and the span count. Any other layout manager is treated as a single column.
 */
package app.ui.grid;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    /**
     * In pixels, because getItemOffsets writes it straight into the offset rectangle.
     */
    public int spacing;

    public GridSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // These defaults apply when the layout is not a grid. With columnCount left at 1, only the
        // top of the first item changes.
        int column = 1;
        int columnCount=1;
        if (view != null&&parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            column = layoutParams.getSpanIndex();
            columnCount=((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        // A NO_POSITION result of -1 divides to row 0, so it gets the first-row top spacing.
        int position=parent.getChildViewHolder(view).getAdapterPosition();
        int left = spacing / 2;
        int top = spacing / 2;
        int right = spacing / 2;
        int bottom = spacing / 2;
        // For example, with spacing 16 and 3 columns, column 0 gets left 16 and right 8, column 2
        // gets left 8 and right 16, and the middle column gets 8 and 8. Neighbouring items
        // therefore sit 16 apart.
        if(columnCount>1) {
            if (column == 0) {
                left = spacing;
                right = spacing / 2;
            } else if (column == (columnCount - 1)) {
                left = spacing / 2;
                right = spacing;
            } else {
                left = spacing / 2;
                right = spacing / 2;
            }
        }
        // The row is worked out from position and column count. Only row 0 gets the full top
        // spacing, and bottom stays at half for every row. With 3 columns, position 2 is in row 0
        // and gets top 16, while position 3 is in row 1 and gets top 8.
        int groupIndex=position/columnCount;
        if(groupIndex<1)
        top=spacing;
        outRect.set(left, top, right, bottom);

    }

}
