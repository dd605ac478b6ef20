/*
 * Static builders that copy an item list into a new ArrayObjectAdapter, which draws the items
 * through the given PresenterSelector, and then wrap that adapter in a BasicRow, GridRow or plain
 * SelectableRow. Some builders make the HeaderItem from an id and a name, and others take one
 * ready-made. The shorthand builders pass id 0 and, for grids, 2 rows by 5 columns. Because every
 * row gets an ArrayObjectAdapter, SelectableRow's casts to that type hold for rows built here.
 */
package app.rows;

import java.util.List;

import androidx.leanback.widget.PresenterSelector;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;

public abstract class RowFactory {

    /**
     * A null item list gives an empty row. The id and artist become the row's HeaderItem.
     */
    public static BasicRow createRow(PresenterSelector dao, String artist, List items, long rowId_Track) {
        ArrayObjectAdapter adapter = new ArrayObjectAdapter(dao);
        if (items != null) {
            // Inserting at index 0 of a fresh, empty adapter keeps the list's own order.
            adapter.addAll(0, items);
        }

        HeaderItem folderOptions = new HeaderItem(rowId_Track, artist);
        return new BasicRow(folderOptions, adapter);
    }

    /**
     * Takes ready-made HeaderItem instead of building them from an id and a name.
     */
    public static BasicRow createRowWithItem(PresenterSelector dao, List items, HeaderItem folderOptions) {
        ArrayObjectAdapter adapter = new ArrayObjectAdapter(dao);
        if (items != null) {
            adapter.addAll(0, items);
        }
        return new BasicRow(folderOptions, adapter);
    }

    public static GridRow createGridRow(PresenterSelector dao, String artist, List items) {
        // Passes id 0 and a grid of 2 rows by 5 columns, so every grid row made here has the same
        // header id.
        return createGridRowWithId(dao, artist, items, 0L, 2, 5);
    }


    public static GridRow createGridRowWithItem(PresenterSelector dao, List items, HeaderItem folderOptions, int rowCount, int columnCount) {
        ArrayObjectAdapter adapter = new ArrayObjectAdapter(dao);
        if (items != null) {
            adapter.addAll(0, items);
        }
        return new GridRow(folderOptions, adapter, rowCount, columnCount);
    }

    public static GridRow createGridRowWithId(PresenterSelector dao, String artist, List items, long rowId_Track, int rowCount, int columnCount) {
        ArrayObjectAdapter adapter = new ArrayObjectAdapter(dao);
        if (items != null) {
            adapter.addAll(0, items);
        }

        HeaderItem folderOptions = new HeaderItem(rowId_Track, artist);
        return new GridRow(folderOptions, adapter, rowCount, columnCount);
    }

    /**
     * Unlike the other builders, this returns the base SelectableRow type, which has no grid
     * counts.
     */
    public static SelectableRow createSelectableRow(PresenterSelector dao, List items, HeaderItem folderOptions) {
        ArrayObjectAdapter adapter = new ArrayObjectAdapter(dao);
        if (items != null) {
            adapter.addAll(0, items);
        }

        return new SelectableRow(folderOptions, adapter);
    }

    public static BasicRow createDefaultRow(PresenterSelector dao, String artist, List items) {
        // Passes id 0, so rows made here can't be told apart by header id.
        return createRow(dao, artist, items, 0);
    }
}
