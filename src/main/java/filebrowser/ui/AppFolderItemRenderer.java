/*
 * Binds DropboxFile items to the shared file row so the adapter can list them.
 */
package filebrowser.ui;

import app.ui.recycler.RendererAdapter;

import app.dropbox.DropboxFile;

public class AppFolderItemRenderer extends BaseFileItemRenderer {
    public AppFolderItemRenderer(RendererAdapter rendererAdapter) {
        super(DropboxFile.class, rendererAdapter);
    }
}
