package app.rows;

import java.util.List;

import widget.AbstractDao;
import widget.ArrayObjectAdapter;
import widget.FolderOptions;

public abstract class RowFactory {

    /**
     * A null item list gives an empty row. The id and artist become the row's FolderOptions.
     */
    public static BasicRow createRow(AbstractDao dao, String artist, List items, long rowId_Track) {
        ArrayObjectAdapter adapter = new ArrayObjectAdapter(dao);
        if (items != null) {
            // Inserting at index 0 into a new adapter keeps the list order.
            adapter.addAll(0, items);
        }

        FolderOptions folderOptions = new FolderOptions(rowId_Track, artist);
        return new BasicRow(folderOptions, adapter);
    }

    /**
     * Takes ready-made FolderOptions instead of building them from an id and a name.
     */
    public static BasicRow createRowWithItem(AbstractDao dao, List items, FolderOptions folderOptions) {
        ArrayObjectAdapter adapter = new ArrayObjectAdapter(dao);
        if (items != null) {
            adapter.addAll(0, items);
        }
        return new BasicRow(folderOptions, adapter);
    }

    /**
     * Defaults: id 0, 2 rows by 5 columns, which gives 10 cells.
     */
    public static GridRow createGridRow(AbstractDao dao, String artist, List items) {
        return createGridRowWithId(dao, artist, items, 0L, 2, 5);
    }


    public static GridRow createGridRowWithItem(AbstractDao dao, List items, FolderOptions folderOptions, int rowCount, int columnCount) {
        ArrayObjectAdapter adapter = new ArrayObjectAdapter(dao);
        if (items != null) {
            adapter.addAll(0, items);
        }
        return new GridRow(folderOptions, adapter, rowCount, columnCount);
    }

    public static GridRow createGridRowWithId(AbstractDao dao, String artist, List items, long rowId_Track, int rowCount, int columnCount) {
        ArrayObjectAdapter adapter = new ArrayObjectAdapter(dao);
        if (items != null) {
            adapter.addAll(0, items);
        }

        FolderOptions folderOptions = new FolderOptions(rowId_Track, artist);
        return new GridRow(folderOptions, adapter, rowCount, columnCount);
    }

    public static SelectableRow createSelectableRow(AbstractDao dao, List items, FolderOptions folderOptions) {
        ArrayObjectAdapter adapter = new ArrayObjectAdapter(dao);
        if (items != null) {
            adapter.addAll(0, items);
        }

        return new SelectableRow(folderOptions, adapter);
    }

    public static BasicRow createDefaultRow(AbstractDao dao, String artist, List items) {
        // Id 0 is the same default id that createGridRow uses.
        return createRow(dao, artist, items, 0);
    }
}
