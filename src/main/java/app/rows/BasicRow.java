package app.rows;

import androidx.leanback.widget.ObjectAdapter;

import widget.FolderOptions;

/**
 * Adds nothing to SelectableRow. It is the type returned by the basic builders.
 */
public class BasicRow extends SelectableRow {

    public BasicRow(FolderOptions folderOptions, ObjectAdapter object) {
        super(folderOptions, object);
    }

}
