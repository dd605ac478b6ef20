/*
 * Custom row presenter with row shadows off, keeping the select effect tied to the currently
 * selected row.
 */
package app.ui.presenters;

import androidx.leanback.widget.RowPresenter;

public class PlainRowPresenter extends CustomRowPresenter {

    public PlainRowPresenter() {
        setShadowEnabled(false);
        setSelectEffectEnabled(false);
    }

    @Override
    protected void onRowViewSelected(RowPresenter.ViewHolder vh, boolean selected) {
        super.onRowViewSelected(vh, selected);
        setSelectEffectEnabled(selected);
    }
}
