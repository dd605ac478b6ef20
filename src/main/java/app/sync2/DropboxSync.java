/*
 * Stores the sync document as one file under a fixed folder in the user's Dropbox, using the
 * client that connect sets. Download writes the remote gzip into the cache sync file, gunzips it
 * into the cache temp file and reads that as text. Upload streams a local file up and replaces any
 * remote copy. Every operation catches its exceptions and reports failure as null or false, so
 * callers never see a thrown exception.
 */
package app.sync2;

import app.sync.model.RemoteInfo;

import android.content.Context;

import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.WriteMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.util2.FileArchiver;
import app.util2.StringUtils;

/**
 * Dropbox cloud storage implementation.
 *
 * Uses Dropbox API SDK to sync data across user's devices.
 */
public class DropboxSync extends CloudSync {

    public DbxClientV2 client;

    public DropboxSync(Context context) {
        super(context);
    }

    /**
     * Maps a name into the fixed remote folder; for example "a.gz" becomes "/Sync/a.gz".
     */
    public final String toRemotePath(String filename) {
        return "/Sync/".concat(filename);
    }

    @Override
    public boolean connect() {
        // A null client makes connect return false and leaves isConnected false.
        client = app.backup.CloudSync.createDropboxClient();
        return client != null;
    }

    @Override
    public boolean isConnected() {
        return client != null;
    }

    @Override
    public String downloadContent() {
        String result = null;
        try {
            if (isConnected()) {
                // create a ".gz" local file to save downloaded content
                File localGzFile = localSyncFile();

                // create a temp file with ".tmp" extension to hold extracted content
                File localTmpFile = localTempFile();

                // download zipped sync file first
                OutputStream stream = new FileOutputStream(localGzFile);
                // The stream is flushed and closed before gunzip reads the file, so the whole
                // archive is on disk.
                client.files().download(toRemotePath(SYNC_FILE_NAME)).download(stream);
                stream.flush();
                stream.close();

                // extract gzipped file to readable json text
                File localFile = FileArchiver.gunzip(localGzFile, localTmpFile);

                // gunzip returns null when extraction fails, and result then stays null.
                if (localFile != null) {
                    // read small text file to string content
                    result = StringUtils.readText(localTmpFile);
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
            if (file != null) {
                InputStream in = new FileInputStream(file);
                // OVERWRITE replaces a remote file already at this path; true means the call
                // finished without an exception.
                client.files().uploadBuilder(toRemotePath(remoteDocumentId)).withMode(WriteMode.OVERWRITE).uploadAndFinish(in);
                in.close();
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean deleteRemote() {
        try {
            // Only the fixed sync file is deleted; any exception, such as a missing file, yields
            // false.
            return client.files().deleteV2(toRemotePath(SYNC_FILE_NAME)) != null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public RemoteInfo getRemoteInfo() {
        try {
            // Size is in bytes and the server modification time is in milliseconds since the
            // epoch; a missing file or a failed cast ends in null.
            FileMetadata file = (FileMetadata) client.files().getMetadata(toRemotePath(SYNC_FILE_NAME));
            return RemoteInfo.of(file.getSize(), file.getServerModified().getTime());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
