/*
 * Presents a Google Drive file, or the drive root when no file is attached, as a browser entry,
 * and runs its Drive requests (list, create folder, upload, download, delete) through runTask,
 * reporting back on the FileBrowser callback interfaces. One static Drive service, built by
 * ensureSignedIn and cleared by resetSession, is shared by every instance. The create, upload,
 * download and delete operations do nothing, not even onStart, while that service is null, and
 * listChildren then returns an empty list. A static folder stack, also shared, receives the
 * backing file of each folder once its listing finishes.
 */
package app.dropbox;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.api.client.http.FileContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.calrinor.iptv.BaseApplication;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;

import app.backup.CloudSync;
import app.task.PostTask;
import app.util2.StringUtils;
import app.util2.TimeUtils;

public class DriveItem extends FileItem {
    /**
     * Null means not signed in; isSignedIn checks only this, and every request below goes through
     * it.
     */
    public static Drive driveService;
    /**
     * Raw stack of Drive File objects, created by the first constructor call and emptied by
     * clearSession; the root item pushes null here.
     */
    public static Stack folderStack;
    /**
     * Null for the drive root entry made by FileBrowser.createGoogleDriveItem, which makes
     * getFolderId resolve the "root" alias.
     */
    public File driveFile;

    public DriveItem(EntryKind kind, File file) {
        super(kind);
        this.driveFile = file;
        if (folderStack == null) {
            folderStack = new Stack();
        }
    }

    public static File getDriveFile(DriveItem item) {
        return item.driveFile;
    }

    public static boolean isSignedIn() {
        return driveService != null;
    }

    public static Drive getDriveService() {
        return driveService;
    }

    /**
     * Returns null when no Google account has signed in on this device.
     */
    public static String getAccountEmail(Context context) {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account != null) {
            return account.getEmail();
        }
        return null;
    }

    public static void resetSession() {
        clearSession();
    }

    private static void clearSession() {
        driveService = null;
        if (folderStack != null) {
            folderStack.clear();
        }
    }

    /**
     * Reuses an existing service; otherwise asks CloudSync for one with the full drive scope. A
     * false result leads FileBrowser.openItem to launch its sign-in flow instead of entering the
     * drive.
     */
    public static boolean ensureSignedIn(Activity context) {
        if (driveService != null) {
            return true;
        }
        String DRIVE_SCOPE = "https://www.googleapis.com/auth/drive";
        driveService = CloudSync.createDriveService(context, DRIVE_SCOPE);
        if (driveService != null) {
            return true;
        }
        return false;
    }

    public static Stack getFolderStack() {
        return folderStack;
    }

    @Override
    public String getDetails(Context context) {
        // The drive root row shows the signed-in account's email in place of file details.
        if (this.type == EntryKind.googledrive) {
            return getAccountEmail(context);
        }
        // Folders and files without a size get an empty line; others show the modified time and
        // size joined by a bullet.
        if (this.driveFile == null || isFolder(this.driveFile) || this.driveFile.getSize() == null) {
            return "";
        }
        return StringUtils.join(" \u2022 ", TimeUtils.formatDateTime(this.driveFile.getModifiedTime().getValue()), StringUtils.formatSize(this.driveFile.getSize()));
    }

    @Override
    public boolean canOpen() {
        // True only for folder and file kinds, so the googledrive and parent rows report false.
        return isBrowsable();
    }

    @Override
    public boolean isCloud() {
        return true;
    }

    @Override
    public boolean containsItem(FileItem fileItem) {
        // Always false, so FileBrowser.isRootPath never finds a root inside a drive item.
        return false;
    }

    @Override
    public void createFolder(final String name, final FileBrowser.ActionCallback callback) {
        if (isSignedIn()) {
            callback.onStart();
            runTask(new PostTask.PostCallback() {
                private String createdId = null;

                @Override
                public void run() {
                    File metadata = new File();
                    metadata.setName(name);
                    metadata.setMimeType("application/vnd.google-apps.folder");
                    // For the root item getFolderId makes one more blocking request here, inside
                    // run().
                    metadata.setParents(Arrays.asList(new String[]{DriveItem.this.getFolderId()}));
                    try {
                        this.createdId = DriveItem.getDriveService().files().create(metadata).setFields("id").execute().getId();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinish() {
                    if (TextUtils.isEmpty(this.createdId)) {
                        callback.onError();
                    } else {
                        callback.onSuccess();
                    }
                }
            });
        }
    }

    @Override
    public String getName() {
        return this.driveFile != null ? this.driveFile.getName() : "";
    }

    @Override
    public void delete2(final FileBrowser.TaskCallback callback) {
        if (isSignedIn()) {
            callback.onStart();
            runTask(new PostTask.PostCallback() {
                private boolean success = true;

                @Override
                public void run() {
                    try {
                        // On the root item getDriveFile returns null, so the getId call throws, is
                        // caught, and the result is onError.
                        DriveItem.getDriveService().files().delete(DriveItem.getDriveFile(DriveItem.this).getId()).execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                        this.success = false;
                    }
                }

                @Override
                public void onFinish() {
                    if (this.success) {
                        callback.onSuccess();
                    } else {
                        callback.onError();
                    }
                }
            });
        }
    }

    @Override
    public String getLocation() {
        return "";
    }

    @Override
    public String getPath() {
        // The Drive name; FileBrowser uses it for sorting and as the target name when pasting.
        return this.driveFile.getName();
    }

    @Override
    public String getFilePath() {
        return "";
    }

    @Override
    public boolean isContainer() {
        // Every Drive entry is a container, which routes FileBrowser.pasteItem through a download
        // and an upload.
        return true;
    }

    @Override
    public void download2(java.io.File file, final FileBrowser.DownloadCallback callback) {
        if (isSignedIn()) {
            callback.onStart();
            // A null or missing target folder falls back to the app cache directory; the file is
            // written there under its Drive name.
            if (file == null || !file.exists()) {
                file = BaseApplication.getCacheDirectory();
            }
            String fileName = this.driveFile.getName();
            final java.io.File outFile = new java.io.File(file, fileName);
            // Refuses names whose canonical path leaves the folder: a Drive file named "../x"
            // resolves outside it, so onError fires before any request.
            if (!isWithinFolder(file, outFile)) {
                callback.onError();
                return;
            }
            runTask(new PostTask.PostCallback() {
                private boolean success = false;

                @Override
                public void run() {
                    try {
                        OutputStream outputStream = new FileOutputStream(outFile);
                        DriveItem.getDriveService().files().get(DriveItem.getDriveFile(DriveItem.this).getId()).executeMediaAndDownloadTo(outputStream);
                        outputStream.flush();
                        outputStream.close();
                        // Set only after the media is written and the stream closed, so any
                        // failure before that leaves it false and reports onError.
                        this.success = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinish() {
                    if (this.success) {
                        callback.onSuccess(outFile);
                    } else {
                        callback.onError();
                    }
                }
            });
        }
    }

    @Override
    public void openWith(Activity context, final FileBrowser.SuccessCallback callback) {
        String DRIVE_SCOPE = "https://www.googleapis.com/auth/drive";
        GoogleSignInClient client = GoogleSignIn.getClient(context, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestScopes(new Scope(DRIVE_SCOPE)).requestEmail().build());
        client.signOut().addOnCompleteListener(new OnCompleteListener() {
            @Override
            public void onComplete(Task task) {
                DriveItem.resetSession();
                callback.onSuccess();
            }
        });
    }

    @Override
    public void upload(final java.io.File localFile, final String name, final FileBrowser.TransferCallback callback) {
        if (isSignedIn()) {
            callback.onStart();
            runTask(new PostTask.PostCallback() {
                private String createdId = null;

                @Override
                public void run() {
                    try {
                        File metadata = new File();
                        metadata.setName(name);
                        metadata.setParents(Arrays.asList(new String[]{DriveItem.this.getFolderId()}));
                        String ext = StringUtils.getExtension(localFile.getPath());
                        FileContent mediaContent = new FileContent(MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext), localFile);
                        this.createdId = DriveItem.getDriveService().files().create(metadata, mediaContent).setFields("id").execute().getId();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinish() {
                    // As in createFolder, success means Drive returned a non-empty id for the new
                    // file.
                    if (TextUtils.isEmpty(this.createdId)) {
                        callback.onError();
                    } else {
                        callback.onSuccess();
                    }
                }
            });
        }
    }

    /**
     * For the root item this makes a blocking request; it is only called from inside runTask
     * callbacks here. A failure returns "", which the calling request then uses as the folder id.
     */
    public String getFolderId() {
        if (this.driveFile != null) {
            return this.driveFile.getId();
        }
        // Without a backing file this item is the drive root
        try {
            return driveService.files().get("root").setFields("id").execute().getId();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Appending a separator stops a sibling prefix from matching: base "/data/cache" becomes
     * "/data/cache/", so "/data/cache/a.mp4" passes and "/data/cache2/a.mp4" fails. An IOException
     * returns false, which refuses the download.
     */
    private static boolean isWithinFolder(java.io.File folder, java.io.File target) {
        try {
            String base = folder.getCanonicalPath();
            if (!base.endsWith(java.io.File.separator)) {
                base = base + java.io.File.separator;
            }
            return target.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean isFolder(File file) {
        // Folders are recognised only by the Drive folder MIME type.
        String type = file.getMimeType();
        return !TextUtils.isEmpty(type) && type.equals("application/vnd.google-apps.folder");
    }

    @Override
    public void listChildren(final FileBrowser.ListCallback callback) {
        callback.onStart();
        runTask(new PostTask.PostCallback() {
            private ArrayList children;

            @Override
            public void run() {
                this.children = new ArrayList();
                if (DriveItem.isSignedIn()) {
                    try {
                        String folderId = DriveItem.this.getFolderId();
                        String pageToken = null;
                        do {
                            // The folder id is placed inside quotes in the query; the root item
                            // uses the id resolved by getFolderId.
                            FileList result = DriveItem.getDriveService().files().list().setOrderBy("folder,name").setQ("'" + folderId + "' in parents").setFields("nextPageToken, files(id, name, mimeType, parents, size, modifiedTime)").setPageToken(pageToken).execute();
                            List<File> files = result.getFiles();
                            if (files != null && !files.isEmpty()) {
                                for (File file : files) {
                                    if (DriveItem.this.isFolder(file)) {
                                        this.children.add(new DriveItem(EntryKind.folder, file));
                                    } else {
                                        this.children.add(new DriveItem(EntryKind.file, file));
                                    }
                                }
                            }
                            pageToken = result.getNextPageToken();
                        } while (pageToken != null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFinish() {
                DriveItem.getFolderStack().push(DriveItem.getDriveFile(DriveItem.this));
                callback.onResult(this.children);
            }
        });
    }

    @Override
    public FileItem getParent() {
        return new DriveItem(EntryKind.parent, this.driveFile);
    }
}
