/*
 * Abstract, empty base for title view adapters; it adds no members of its own.
 */
package app.presenters;

import androidx.leanback.widget.TitleViewAdapter;

public abstract class RowPresenterBase extends TitleViewAdapter {

}
