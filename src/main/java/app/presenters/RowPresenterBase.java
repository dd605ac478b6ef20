package app.presenters;

import androidx.leanback.widget.o000OOo_2;

/**
 * Declares no members; all behaviour comes from the class it extends.
 */
public abstract class RowPresenterBase extends o000OOo_2 {

}
