package app.ui.presenters;

import androidx.leanback.widget.RowPresenter;

public class PlainRowPresenter extends CustomRowPresenter {

    /**
     * The CustomRowPresenter constructor has already run, so the header presenter is set before
     * these calls.
     */
    public PlainRowPresenter() {
        OoooOOo(false);
        OooOooO(false);
    }

    @Override
    public void OooOo0O(RowPresenter.ViewHolder vh, boolean selected) {
        super.OooOo0O(vh, selected);
        OooOooO(selected);
    }
}
