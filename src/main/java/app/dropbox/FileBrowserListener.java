/*
 * Callbacks a file browser uses to report an entered name, a change in whether hidden entries
 * exist, a chosen file, and an entry that was opened or selected.
 */
package app.dropbox;

import java.io.File;

public interface FileBrowserListener {
    void onNameEntered(String name);

    void onHiddenChanged(boolean hiddenExist);

    void onFileSelected(File file);

    void onEntryOpened(FileItem entry);

    void onEntrySelected(FileItem entry);
}
