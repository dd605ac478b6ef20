/*
 * Binds FileEntry items to the shared file row; its renderer also receives every row's options
 * taps.
 */
package filebrowser.ui;

import app.ui.recycler.RendererAdapter;

import app.dropbox.FileEntry;

public class FileItemRenderer extends BaseFileItemRenderer {
    public FileItemRenderer(RendererAdapter rendererAdapter) {
        super(FileEntry.class, rendererAdapter);
    }
}
