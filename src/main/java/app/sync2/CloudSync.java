/*
 * Shared base for the cloud sync providers. Subclasses connect, download, upload, delete and
 * describe one remote gzip document, and the static helpers stage local content in the app cache.
 * Text to upload is written to a temp file, then gzipped into a second cache file, and that file
 * goes to the subclass's upload. Both cache helpers delete any existing file first, so each call
 * starts from an empty path and discards what an earlier call left there.
 */
package app.sync2;

import app.sync.model.RemoteInfo;

import android.content.Context;

import com.iptvsharp.app.R;
import com.calrinor.iptv.BaseApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;

import app.util2.FileArchiver;

/**
 * Base implementation for cloud-based sync solution.
 */
public abstract class CloudSync {
    public Context context;
    public String appName;

    /**
     * Name of the single remote document that uploadText writes and the providers read, delete and
     * describe.
     */
    public static final String SYNC_FILE_NAME = "iptvsharp_usync".concat(".gz");

    public static final String SYNC_FILE_PATTERN = "iptvsharp_usync".concat("{s}.gz");

    public CloudSync(Context context) {
        this.context = context;
        this.appName = context.getString(R.string.app_name);
    }

    public static File localSyncFile() {
        File file = new File(BaseApplication.getCacheDirectory(), "lid.gz");

        // clear cache if any
        if (file.exists()) {
            file.delete();
        }

        return file;
    }

    public static File localTempFile() {
        File file = new File(BaseApplication.getCacheDirectory(), "lid.tmp");

        // clear cache if any
        if (file.exists()) {
            file.delete();
        }

        return file;
    }

    /**
     * Returns the gzip file, or null when writing or gzipping fails, since every exception is
     * caught; the temp file keeps the plain text.
     */
    public static File writeLocalFile(String content) {
        File file = null;

        try {
            file = localTempFile();
            File zipFile = localSyncFile();
            Writer writer = new FileWriter(file);
            writer.write(content);
            writer.close();

            if (FileArchiver.gzip(file, zipFile)) {
                return zipFile;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * A null file from writeLocalFile is passed on as is; both shown providers then return false.
     */
    public boolean uploadText(String content) {
        File file = writeLocalFile(content);
        return upload(SYNC_FILE_NAME, file);
    }

    public abstract boolean connect();

    public abstract boolean isConnected();

    public abstract String downloadContent();

    public abstract boolean upload(String remoteDocumentId, File file);

    public abstract boolean deleteRemote();

    public abstract RemoteInfo getRemoteInfo();
}
