/*
 * Keeps the navigation state for a file picker that spans Google Drive, Dropbox and local storage.
 * initRoots builds the top-level list. openItem only changes currentFolder and pathStack; a later
 * refresh asks the current folder to list its children through navListener. navListener adds the
 * root and parent rows, sorts, and forwards the list to the registered listener. A null
 * currentFolder means the root list is showing. pasteItem copies an entry into the current folder
 * by download, upload or plain copy, depending on which sides are containers.
 */
package app.dropbox;

import android.text.TextUtils;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.calrinor.iptv.BaseApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Stack;

import app.common.AppSettings;
import app.util2.AndroidUtils;
import app.util2.StorageUtils;

public class FileBrowser {
    public Fragment fragment;
    /**
     * Last list handed to the listener; getItem indexes into it.
     */
    public ArrayList entries;
    public ListCallback listener;
    public ArrayList roots;
    public FileItem currentFolder;
    /**
     * Every entered folder in order; goBack pops it and getCurrentPathName builds the cloud path
     * from it.
     */
    public Stack pathStack;
    /**
     * Entries of different non-null kinds sort by the enum's declaration order. The same kind, or
     * a missing kind, falls through to comparing getPath text. A missing item or path compares as
     * equal.
     */
    public Comparator comparator = new Comparator() {
        @Override
        public int compare(Object object, Object object2) {
            return compareItems((FileItem) object, (FileItem) object2);
        }

        public int compareItems(FileItem fileItem, FileItem fileItem2) {
            if (!(fileItem == null || fileItem2 == null || fileItem.getType() == null || fileItem2.getType() == null || fileItem2.getType() == fileItem.getType())) {
                return fileItem.getType().compareTo(fileItem2.getType());
            }
            if (fileItem == null || fileItem2 == null || fileItem.getPath() == null || fileItem2.getPath() == null) {
                return 0;
            }
            return fileItem.getPath().compareTo(fileItem2.getPath());
        }
    };
    public ActivityResultLauncher helper;
    /**
     * Sits between each folder listing and the outside listener, so every result gets the same
     * extra rows and order.
     */
    public ListCallback navListener = new ListCallback() {
        @Override
        public void onStart() {
            if (listener != null) {
                listener.onStart();
            }
        }

        @Override
        public void onResult(ArrayList list) {
            // Stored even with no listener set; the null-to-empty swap and the extra rows only
            // happen when a listener exists.
            entries = list;
            if (listener != null) {
                if (entries == null) {
                    entries = new ArrayList();
                }
                if (currentFolder != null) {
                    // Inserted at the front, but the sort that follows decides the final positions
                    // by kind.
                    entries.add(0, currentFolder.getParent());
                    entries.add(0, new FileEntry(EntryKind.root, null));
                }
                Collections.sort(entries, comparator);
                listener.onResult(entries);
            }
        }
    };

    public interface ActionCallback {
        void onError();

        void onStart();

        void onSuccess();
    }

    public interface DownloadCallback {
        void onError();

        void onStart();

        void onSuccess(File file);
    }

    public interface ListCallback {
        void onResult(ArrayList arrayList);

        void onStart();
    }

    public interface StepCallback {
        void onError();

        void onStart();

        void onSuccess();
    }

    public interface SuccessCallback {
        void onSuccess();
    }

    public interface TaskCallback {
        void onError();

        void onStart();

        void onSuccess();
    }

    public interface TransferCallback {
        void onError();

        void onStart();

        void onSuccess();
    }

    /**
     * The roots are built first. An existing path opens at once, but with no listener set yet, its
     * listing is only stored in entries.
     */
    public FileBrowser(Fragment context, String path, ActivityResultLauncher helper) {
        this.fragment = context;
        this.helper = helper;
        this.pathStack = new Stack();
        initRoots();
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            openLocalPath(path);
        }
    }

    public FileItem createAppFolderItem() {
        return new FileEntry(EntryKind.folder, BaseApplication.getFilesRoot());
    }

    public FileItem createGoogleDriveItem() {
        return new DriveItem(EntryKind.googledrive, null);
    }

    /**
     * Non-containers give their file path. Containers join the current display path and their own
     * path: "GoogleDrive/Movies" and "clip.mp4" give "GoogleDrive/Movies/clip.mp4".
     */
    public String getPath(FileItem fileItem) {
        if (!fileItem.isContainer()) {
            return fileItem.getFilePath();
        }
        return getCurrentPathName().concat("/").concat(fileItem.getPath());
    }

    public FileItem getCurrentItem() {
        return this.currentFolder;
    }

    public FileItem getItem(int index) {
        if (entries != null && index < entries.size()) {
            return (FileItem) entries.get(index);
        }
        return null;
    }

    public void setListener(ListCallback callback) {
        this.listener = callback;
    }

    public void openAppFolder() {
        openItem(createAppFolderItem());
    }

    /**
     * At the root, roots itself is passed to navListener, so the sort reorders the roots list in
     * place.
     */
    public void refresh() {
        if (currentFolder != null) {
            currentFolder.listChildren(navListener);
        } else if (listener != null) {
            navListener.onResult(this.roots);
        }
    }

    /**
     * At the root list there is no folder to upload into, so the callback gets onError.
     */
    public void uploadFile(File file, String fileName, TransferCallback callback) {
        if (currentFolder == null) {
            callback.onError();
            return;
        }
        currentFolder.upload(file, fileName, callback);
    }

    /**
     * The outcome arrives only through the callback; the returned flag is false in every case.
     */
    public boolean createFolder(String folderName, ActionCallback callback) {
        if (currentFolder != null) {
            currentFolder.createFolder(folderName, callback);
        }
        return false;
    }

    /**
     * Three routes depend on container-ness. A container source is downloaded, into the cache and
     * then uploaded when the destination is also a container, or straight into the destination's
     * location otherwise. A plain source going into a container is uploaded from its file path.
     * Between two plain folders the file is copied. In every route the item's getPath becomes the
     * new name.
     */
    public void pasteItem(FileItem item, StepCallback callback) {
        callback.onStart();
        if (item == null || currentFolder == null) {
            callback.onError();
            return;
        }
        if (!(item == null || currentFolder == null)) {
            final FileItem fileItem = item;
            final StepCallback stepCallback = callback;
            final String path = fileItem.getPath();
            if (fileItem.isContainer()) {
                // Cloud-to-cloud copies are downloaded to the cache first, then uploaded
                boolean uploadAfterDownload;
                File cacheDir;
                if (currentFolder.isContainer()) {
                    uploadAfterDownload = true;
                } else {
                    uploadAfterDownload = false;
                }
                if (uploadAfterDownload) {
                    cacheDir = BaseApplication.getCacheDirectory();
                } else {
                    cacheDir = new File(currentFolder.getLocation());
                }
                fileItem.download2(cacheDir, new DownloadCallback() {
                    public void onStart() {
                    }

                    public void onError() {
                        stepCallback.onError();
                    }

                    public void onSuccess(final File file) {
                        if (uploadAfterDownload) {
                            currentFolder.upload(file, path, new TransferCallback() {
                                public void onStart() {
                                }

                                public void onError() {
                                    stepCallback.onError();
                                }

                                public void onSuccess() {
                                    // The cache copy is deleted only after a successful upload; a
                                    // failed upload leaves it in the cache.
                                    if (!(file == null || !file.exists() || file == null)) {
                                        file.delete();
                                    }
                                    stepCallback.onSuccess();
                                }
                            });
                        } else {
                            stepCallback.onSuccess();
                        }
                    }
                });
            } else if (currentFolder.isContainer()) {
                currentFolder.upload(new File(fileItem.getFilePath()), path, new TransferCallback() {
                    public void onStart() {
                    }

                    public void onError() {
                        stepCallback.onError();
                    }

                    public void onSuccess() {
                        stepCallback.onSuccess();
                    }
                });
            } else {
                try {
                    AndroidUtils.copyFile(new File(fileItem.getFilePath()), new File(currentFolder.getFilePath(), path));
                    callback.onSuccess();
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError();
                }
            }
        }
    }

    /**
     * Either the filesystem root "/" or an item that containsItem reports as holding one of the
     * roots.
     */
    public boolean isRootPath(FileItem item) {
        if (item.getFilePath().equals("/")) {
            return true;
        }
        Iterator iterator = this.roots.iterator();
        while (iterator.hasNext()) {
            if (item.containsItem((FileItem) iterator.next())) {
                return true;
            }
        }
        return false;
    }

    /**
     * False at the root list and in any non-container folder.
     */
    public boolean canGoUp() {
        return (isAtRoot() || !currentFolder.isContainer()) ? false : true;
    }

    /**
     * Local entries show their own location. Cloud entries start with the service name and append
     * each stacked item's name. The drive root has the name "", so it adds no slash, and a stack
     * of drive root then Movies gives "GoogleDrive/Movies".
     */
    public String getCurrentPathName() {
        StringBuilder sb = new StringBuilder();
        if (currentFolder == null) {
            return "Root";
        }
        if (currentFolder instanceof FileEntry) {
            return currentFolder.getLocation();
        }
        if (currentFolder instanceof DropboxFile) {
            sb.append("Dropbox");
        } else if (currentFolder instanceof DriveItem) {
            sb.append("GoogleDrive");
        }
        Iterator iterator = this.pathStack.iterator();
        while (iterator.hasNext()) {
            FileItem item = (FileItem) iterator.next();
            if (item != null) {
                String name = item.getName();
                if (!TextUtils.isEmpty(name)) {
                    sb.append("/");
                }
                sb.append(name);
            }
        }
        return sb.toString();
    }

    /**
     * Only the current folder and stack change here; the caller must call refresh to list the new
     * folder. File entries fall to default and are ignored.
     */
    public void openItem(FileItem item) {
        switch (item.getType()) {
            case root:
                this.currentFolder = null;
                this.pathStack.clear();
                return;
            case parent:
                goBack();
                return;
            case usb:
            case sdcard:
            case folder:
            case dropbox:
            case folder_app:
                this.currentFolder = item;
                this.pathStack.push(this.currentFolder);
                return;
            case googledrive:
                FragmentActivity activity = this.fragment.getActivity();
                if (DriveItem.ensureSignedIn(activity)) {
                    this.currentFolder = item;
                    this.pathStack.push(this.currentFolder);
                    return;
                } else {
                    // The sign-in launcher receives the activity; currentFolder stays unchanged,
                    // so the root list remains.
                    this.helper.launch(activity);
                    return;
                }
            default:
                return;
        }
    }

    public void clearNavigation() {
        this.currentFolder = null;
        this.pathStack.clear();
    }

    public final void openLocalPath(String path) {
        this.currentFolder = new FileEntry(EntryKind.sdcard, new File(path));
        refresh();
    }

    public boolean isAtRoot() {
        return this.currentFolder == null;
    }

    /**
     * Returns to the root list when the stack is empty or the current folder counts as a root.
     * Otherwise it pops and shows the new top: a stack of drive root then Movies leaves the drive
     * root, while a lone drive root empties the stack and returns to the root list.
     */
    public void goBack() {
        if (this.pathStack.empty() || isRootPath(this.currentFolder)) {
            this.currentFolder = null;
            this.pathStack.clear();
            return;
        }
        this.pathStack.pop();
        if (this.pathStack.empty()) {
            this.currentFolder = null;
            this.pathStack.clear();
            return;
        }
        this.currentFolder = (FileItem) this.pathStack.peek();
    }

    /**
     * The app files folder comes first, then each storage path, marked usb when StorageUtils says
     * so and sdcard otherwise.
     */
    public final void addLocalRoots() {
        this.roots.add(new FileEntry(EntryKind.folder_app, BaseApplication.getFilesRoot()));
        ArrayList paths = StorageUtils.getStoragePaths(this.fragment.getActivity());
        if (paths != null) {
            Iterator iterator = paths.iterator();
            while (iterator.hasNext()) {
                String path = (String) iterator.next();
                EntryKind type = EntryKind.sdcard;
                if (StorageUtils.isUsbPath(path)) {
                    type = EntryKind.usb;
                }
                this.roots.add(new FileEntry(type, new File(path)));
            }
        }
    }

    public final void addGoogleDriveRoot() {
        this.roots.add(createGoogleDriveItem());
    }

    public final void addDropboxRoot() {
        this.roots.add(new DropboxFile(EntryKind.dropbox, null));
    }

    /**
     * Drive, then Dropbox, then local roots; navListener later re-sorts them by kind.
     */
    public final void initRoots() {
        this.currentFolder = null;
        this.roots = new ArrayList();
        addGoogleDriveRoot();
        addDropboxRoot();
        addLocalRoots();
    }

    /**
     * Saves the current local folder path in settings, and clears it at the root list or in a
     * cloud folder.
     */
    public void showCurrentFile() {
        if (this.currentFolder == null || this.currentFolder.getType().isCloud()) {
            AppSettings.clearFilemanagerPath();
        } else {
            AppSettings.setFilemanagerPath(this.currentFolder.getFilePath());
        }
    }
}
