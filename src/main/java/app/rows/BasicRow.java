/*
 * A plain selectable row with no behaviour of its own; RowFactory's createRow builders return this
 * type.
 */
package app.rows;

import androidx.leanback.widget.ObjectAdapter;

import androidx.leanback.widget.HeaderItem;

public class BasicRow extends SelectableRow {

    public BasicRow(HeaderItem folderOptions, ObjectAdapter object) {
        super(folderOptions, object);
    }

}
