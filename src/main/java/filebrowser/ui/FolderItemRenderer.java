/*
 * Binds DriveItem items to the shared file row used by the file listing.
 */
package filebrowser.ui;

import app.ui.recycler.RendererAdapter;

import app.dropbox.DriveItem;

public class FolderItemRenderer extends BaseFileItemRenderer {
    public FolderItemRenderer(RendererAdapter rendererAdapter) {
        super(DriveItem.class, rendererAdapter);
    }
}
