/*
 * Binds GridRow items, setting the grid's row count from the item count before the standard
 * list-row binding runs.
 */
package app.ui.presenters;

import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.RowPresenter;

import app.rows.GridRow;

public class AdaptiveRowPresenter extends CustomRowPresenter {
    @Override
    public void onBindRowViewHolder(RowPresenter.ViewHolder vh, Object item) {
        GridRow row = (GridRow) item;
        // For example, with 4 columns, 3 items give one row, while 4 or more items use
        // getRowCount().
        int minItems = row.getAdapter().size();
        // Use several rows only when there are enough items to fill the columns
        if (minItems >= row.getColumnCount())
            ((ListRowPresenter.ViewHolder) vh).getGridView().setNumRows(row.getRowCount());
        else
            ((ListRowPresenter.ViewHolder) vh).getGridView().setNumRows(1);
        super.onBindRowViewHolder(vh, item);

    }
}
