/*
 * Abstract base for every browser entry: it holds the EntryKind that sets the default answers for
 * browsability, opening and directory checks. It also declares the list, create, delete, download
 * and upload operations each backend implements with FileBrowser callbacks. runTask hands each
 * backend's PostTask callback to PostTask.
 */
package app.dropbox;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import app.task.PostTask;

public abstract class FileItem {
    public EntryKind type;

    public abstract boolean containsItem(FileItem fileItem);

    public abstract void createFolder(String name, FileBrowser.ActionCallback actionCallback);

    public abstract void delete2(FileBrowser.TaskCallback taskCallback);

    public abstract void download2(File file, FileBrowser.DownloadCallback downloadCallback);

    public abstract String getDetails(Context context);

    public abstract String getFilePath();

    public abstract String getLocation();

    public abstract String getName();

    public abstract FileItem getParent();

    public abstract String getPath();

    public abstract void listChildren(FileBrowser.ListCallback listCallback);

    public abstract void upload(File file, String name, FileBrowser.TransferCallback transferCallback);

    public FileItem(EntryKind kind) {
        this.type = kind;
    }

    /**
     * Falls back to getPath when the kind has no label.
     */
    public String getDisplayName(Context context) {
        String name = this.type.getLabel(context);
        if (TextUtils.isEmpty(name)) {
            return getPath();
        }
        return name;
    }

    public EntryKind getType() {
        return this.type;
    }

    public void openWith(Activity activity, FileBrowser.SuccessCallback callback) {
    }

    /**
     * Only folder and file kinds can be opened by default; root, parent and storage rows cannot.
     */
    public boolean isBrowsable() {
        return this.type == EntryKind.folder || this.type == EntryKind.file;
    }

    public boolean isCloud() {
        return false;
    }

    public boolean canOpen() {
        return isFile();
    }

    public boolean isFile() {
        return this.type == EntryKind.file;
    }

    public boolean canUpload() {
        return false;
    }

    /**
     * False by default; DriveItem returns true, which steers FileBrowser.pasteItem toward download
     * and upload.
     */
    public boolean isContainer() {
        return false;
    }

    /**
     * True for every kind except file, including the root and parent rows.
     */
    public boolean isDirectory() {
        return this.type != EntryKind.file;
    }

    /**
     * DriveItem does its Drive requests inside the run() of the callbacks it passes here and
     * reports from onFinish.
     */
    public void runTask(PostTask.PostCallback callback) {
        PostTask.execute(callback);
    }
}
