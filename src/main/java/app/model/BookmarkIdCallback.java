/*
 * Receives the folder chosen in the bookmark folder dialog, stores its id as the owner channel's
 * global bookmark id, then saves it and runs the given callback.
 */
package app.model;

import app.callback2.SimpleCallback;
import app.dialog.BookmarkFolderDialog;

public class BookmarkIdCallback implements BookmarkFolderDialog.FolderSelectListener {

    public final MenuItemClickListener listener;
    public final SimpleCallback callback;

    public BookmarkIdCallback(MenuItemClickListener listener, SimpleCallback callback) {
        this.listener = listener;
        this.callback = callback;
    }

    @Override
    public void onFolderSelected(Long id) {
        this.listener.owner.globalBookmarkId = id;
        this.listener.owner.saveAndCallback(this.callback);
    }
}
