/*
 * A ListRow that looks up, removes and moves items based on the selection of a HorizontalGridView
 * attached through setGridView. Until a grid view is attached, the selected position reads as -1,
 * so each selection-based method then does nothing or returns null. The methods that change items
 * cast the adapter to ArrayObjectAdapter, so the row must be built with one, as RowFactory does.
 */
package app.rows;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ObjectAdapter;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;

public class SelectableRow extends ListRow {

    public HorizontalGridView gridView;

    public SelectableRow(HeaderItem folderOptions, ObjectAdapter object) {
        super(folderOptions, object);
    }

    public void removeItem(Object object) {
        if (getAdapter() != null) {
            // indexOf gives -1 when the object is absent, so an item is removed only when it is
            // found.
            int removeIndex = ((ArrayObjectAdapter) getAdapter()).indexOf(object);
            if (removeIndex > -1)
                ((ArrayObjectAdapter) getAdapter()).removeItems(removeIndex, 1);
        }
    }

    public int findSelectedPosition() {
        return gridView != null ? gridView.getSelectedPosition() : -1;
    }

    public Object getSelectedItem() {
        int selectedPosition = findSelectedPosition();
        if (selectedPosition > -1 && getAdapter() != null) {
            // This bounds check skips a selected position that is at or past the adapter's current
            // size, for example after items were removed.
            if (selectedPosition < getAdapter().size()) {
                return getAdapter().get(selectedPosition);
            }
        }

        return null;
    }

    public void clearItems() {
        ObjectAdapter adapter = getAdapter();
        if (adapter != null) {
            adapter.notifyItemRangeChanged(0, adapter.size());
        }
    }

    public void removeSelectedItem() {
        int selectedPosition = findSelectedPosition();
        if (selectedPosition > -1 && getAdapter() != null) {
            if (selectedPosition < getAdapter().size()) {
                 ((ArrayObjectAdapter) getAdapter()).removeItems(selectedPosition, 1);
            }
        }
    }

    public void moveSelectedItem(int where) {
        int selectedPosition = findSelectedPosition();
        if (selectedPosition > -1 && getAdapter() != null) {
            // where is passed on unchecked; move shifts the item from the selected index to that
            // index.
            if (selectedPosition < getAdapter().size()) {
                ((ArrayObjectAdapter) getAdapter()).move(selectedPosition, where);
            }
        }
    }

    public void setGridView(HorizontalGridView gridView) {
        this.gridView = gridView;
    }

}
