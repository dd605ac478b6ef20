/*
 * Keeps the sync document in the app data folder of the user's Google Drive. Drive addresses files
 * by id rather than by name, so download, upload, delete and metadata calls first resolve the name
 * through findFileId and then act on that id. Upload updates the file in place when an id is found
 * and otherwise creates it under appDataFolder. connect builds the Drive service once and the
 * other calls reuse it; failures are printed and returned as null or false.
 */
package app.sync2;

import app.sync.model.RemoteInfo;

import android.content.Context;
import android.text.TextUtils;

import com.google.api.client.http.FileContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.FileList;
import com.iptvsharp.app.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;

import app.util2.FileArchiver;
import app.util2.StringUtils;

/**
 * Cloud storage implementation for Google Drive.
 *
 * Uses Google Drive API SDK to sync data across user's devices.
 * File is stored in user's app data folder.
 */
public class GoogleDriveSync extends CloudSync {
    public Drive driveService;
    /**
     * Same values that the base constructor stores; connect reads context2.
     */
    public Context context2;
    public String appName2;

    public GoogleDriveSync(Context context) {
        super(context);
        context2 = context;
        appName2 = context.getString(R.string.app_name);
    }

    public final void deleteFile(String fileId) throws IOException {
        driveService.files().delete(fileId).execute();
    }

    @Override
    public boolean connect() {
        // The service is built only once, so later calls to connect reuse it; the DRIVE_APPDATA
        // scope limits access to the app data folder.
        if (driveService == null) {
            // get drive service
            driveService = app.backup.CloudSync.createDriveService(
                    context2, DriveScopes.DRIVE_APPDATA);
        }

        return driveService != null;
    }

    @Override
    public boolean isConnected() {
        return driveService != null;
    }

    @Override
    public String downloadContent() {
        String result = null;
        try {
            if (isConnected()) {
                // A missing file or a failed listing gives null, which skips the download and
                // returns null.
                String usyncFileId = findFileId(SYNC_FILE_NAME);

                if (!TextUtils.isEmpty(usyncFileId)) {
                    // create a output stream to receive file content
                    ByteArrayOutputStream os = new ByteArrayOutputStream();

                    // download file content to stream
                    driveService.files().get(usyncFileId).executeMediaAndDownloadTo(os);

                    // create a ".gz" local file to save downloaded content
                    File localGzFile = localSyncFile();

                    // create a temp file with ".tmp" extension to hold extracted content
                    File localTmpFile = localTempFile();

                    // save downloaded binary content to local file
                    os.writeTo(new FileOutputStream(localGzFile));

                    // extract gzipped file to readable json text
                    File localFile = FileArchiver.gunzip(localGzFile, localTmpFile);

                    // gunzip returns null when extraction fails, and result then stays null.
                    if (localFile != null) {
                        // read small text file to string content
                        result = StringUtils.readText(localTmpFile);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    @Override
    public boolean upload(String remoteDocumentId, java.io.File file) {
        try {
            if (file != null && isConnected()) {
                // The lookup uses the given name, so an existing document is updated instead of a
                // second one being created.
                String usyncFileId = findFileId(remoteDocumentId);

                // The same metadata serves both update and create, so the name and the gzip MIME
                // type are set either way.
                com.google.api.services.drive.model.File metadata = new com.google.api.services.drive.model.File()
                        .setName(remoteDocumentId)
                        .setViewersCanCopyContent(false)
                        .setMimeType("application/gzip");

                FileContent body = new FileContent("application/gzip", file);

                if (!TextUtils.isEmpty(usyncFileId)) {
                    // update existing file
                    usyncFileId = updateFile(usyncFileId, metadata, body);
                } else {
                    // create new file
                    metadata.setParents(Collections.singletonList("appDataFolder"));
                    // Parents are set only on create, which places the new file in appDataFolder;
                    // the fields list keeps the response to id and parents.
                    usyncFileId = createFile(metadata, body, "id, parents");
                }

                // A null or empty id from either call counts as failure.
                return !TextUtils.isEmpty(usyncFileId);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * Replaces the content and metadata of an existing file and returns the id from the response.
     */
    public final String updateFile(String fileId, com.google.api.services.drive.model.File fileMetadata,
            FileContent mediaContent) throws IOException {
        com.google.api.services.drive.model.File file = driveService.files()
                .update(fileId, fileMetadata, mediaContent)
                .execute();
        return file.getId();
    }

    /**
     * fields picks which properties the response carries; upload passes a list that includes id,
     * so the returned id is filled in.
     */
    public final String createFile(com.google.api.services.drive.model.File fileMetadata, FileContent mediaContent,
            String fields) throws IOException {
        com.google.api.services.drive.model.File file = driveService.files()
                .create(fileMetadata, mediaContent)
                .setFields(fields)
                .setIgnoreDefaultVisibility(true)
                .execute();
        return file.getId();
    }

    /**
     * Searches only the first page of at most 10 appDataFolder files and returns the id of the
     * first file whose name matches exactly; returns null when none matches or the listing throws.
     */
    public String findFileId(String name) {
        // get all files from drive appDataFolder
        try {
            FileList result = driveService.files().list()
                    .setSpaces("appDataFolder")
                    .setFields("nextPageToken, files(id, name)")
                    .setPageSize(10)
                    .execute();

            // loop items to find out file with expected name
            for (com.google.api.services.drive.model.File file : result.getFiles()) {
                if (file.getName().equals(name)) {
                    return file.getId();
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Requests only modifiedTime and size; the size is in bytes and the time is in milliseconds
     * from DateTime.getValue.
     */
    public final RemoteInfo fetchMetadata(String fileId) throws IOException {
        com.google.api.services.drive.model.File file = driveService.files().get(fileId).setFields("modifiedTime,size").execute();
        if (file != null) {
            return RemoteInfo.of(file.getSize(), file.getModifiedTime().getValue());
        }
        return null;
    }

    @Override
    public boolean deleteRemote() {
        try {
            String usyncFileId = findFileId(SYNC_FILE_NAME);
            // Deletes only when a file is found; with none found it returns false.
            if (!TextUtils.isEmpty(usyncFileId)) {
                deleteFile(usyncFileId);
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public RemoteInfo getRemoteInfo() {
        try {
            String fileId = findFileId(SYNC_FILE_NAME);
            return fetchMetadata(fileId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
