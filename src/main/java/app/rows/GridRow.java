/*
 * A selectable row that also stores a row count and a column count, both fixed when it is built;
 * RowFactory's shorthand builder uses 2 rows by 5 columns.
 */
package app.rows;

import androidx.leanback.widget.ObjectAdapter;

import androidx.leanback.widget.HeaderItem;

public class GridRow  extends SelectableRow {

    /**
     * These fields are public and mutable, so the getters return whatever value was written last,
     * not always the constructor's values.
     */
    public int rowCount;
    public int columnCount;

    public GridRow(HeaderItem folderOptions, ObjectAdapter object, int rowCount, int columnCount) {
        super(folderOptions, object);
        this.rowCount = rowCount;
        this.columnCount = columnCount;
    }

    public int getRowCount() {
        return rowCount;
    }

    public int getColumnCount() {
        return columnCount;
    }

}
