package app.ui.presenters;

import androidx.leanback.widget.VerticalGridPresenter;

public class NumRowsPresenter extends VerticalGridPresenter {
    /**
     * Three is the default value passed on to setNumberOfColumns.
     */
    public NumRowsPresenter() {
        this(3);
    }

    public NumRowsPresenter(int rows) {
        super(2, false);
        setNumberOfColumns(rows);
    }

}
