/*
 * Binds list rows with the app's RowHeaderPresenter, turning the select effect on only while a row
 * is selected, and gives each SelectableRow the grid view it was bound to.
 */
package app.ui.presenters;

import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.RowPresenter;

import app.rows.SelectableRow;

public class CustomRowPresenter extends ListRowPresenter {
    public CustomRowPresenter() {
        setHeaderPresenter(new RowHeaderPresenter());
        setSelectEffectEnabled(false);
    }

    @Override
    public void onBindRowViewHolder(RowPresenter.ViewHolder vh, Object item) {
        super.onBindRowViewHolder(vh, item);
        if (item instanceof SelectableRow) {
            ((SelectableRow) item).setGridView(((ListRowPresenter.ViewHolder) vh).getGridView());
        }
    }

    @Override
    protected void onRowViewSelected(RowPresenter.ViewHolder vh, boolean selected) {
        super.onRowViewSelected(vh, selected);
        // The flag is presenter-wide, so it follows the last row selected or deselected.
        setSelectEffectEnabled(selected);

    }

}
