package app.ui.presenters;

import androidx.leanback.widget.o000000_2;

public class NumRowsPresenter extends o000000_2 {
    /**
     * Three is the default value passed on to OooOo0.
     */
    public NumRowsPresenter() {
        this(3);
    }

    public NumRowsPresenter(int rows) {
        super(2, false);
        OooOo0(rows);
    }

}
