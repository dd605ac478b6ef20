/*
 * Keeps one cached image file per URI, named by the FileNameGenerator. save copies a stream and
 * put compresses a Bitmap; both write to a .tmp sibling, rename it onto the final name only after
 * a successful write, and delete it otherwise. getFile resolves every path, and get returns that
 * path even when no file exists there.
 */
package app.cache;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import diskcache.DiskCache;

import filenames.FileNameGenerator;

import ioutils.IoUtils;

public abstract class AbstractFileCache implements DiskCache {

    public static final Bitmap.CompressFormat DEFAULT_FORMAT = Bitmap.CompressFormat.PNG;
    /**
     * 32 * 1024 = 32768 bytes, used both for the output buffer and for IoUtils.copy.
     */
    public int bufferSize = 32 * 1024; // 32 Kb

    public final File cacheDir;
    public final File fallbackDir;
    public final FileNameGenerator fileNameGenerator;

    public Bitmap.CompressFormat format = DEFAULT_FORMAT;
    public int quality = 100;

    /**
     * fallbackDir may be null; getFile then never leaves cacheDir.
     */
    public AbstractFileCache(File cacheDir, File fallbackDir, FileNameGenerator fileNameGenerator) {
        if (cacheDir == null) {
            throw new IllegalArgumentException("cacheDir argument must be not null");
        }
        if (fileNameGenerator == null) {
            throw new IllegalArgumentException("fileNameGenerator argument must be not null");
        }
        this.cacheDir = cacheDir;
        this.fallbackDir = fallbackDir;
        this.fileNameGenerator = fileNameGenerator;
    }

    @Override
    public File getCacheDir() {
        return cacheDir;
    }

    @Override
    public File get(String imageUri) {
        return getFile(imageUri);
    }

    @Override
    public boolean save(String imageUri, InputStream imageStream, IoUtils.ProgressListener listener) throws IOException
    {
        File imageFile = getFile(imageUri);
        // For example, /cache/abc is first written as /cache/abc.tmp.
        File tmpFile = new File(imageFile.getAbsolutePath() + ".tmp");
        boolean loaded = false;
        try {
            final BufferedOutputStream BufferedOutputStream = new BufferedOutputStream(new FileOutputStream(tmpFile), bufferSize);
            try {
                loaded = IoUtils.copy(imageStream, BufferedOutputStream, listener, bufferSize);
            } finally {
                IoUtils.close(BufferedOutputStream);
            }
        } finally {
            // Runs even when copy throws. A failed rename counts as a failure, and any failure
            // deletes the temp file.
            if (loaded && !tmpFile.renameTo(imageFile)) {
                loaded = false;
            }
            if (!loaded) {
                tmpFile.delete();
            }
        }
        return loaded;
    }


    @Override
    public boolean put(String imageUri, Bitmap bitmap) throws FileNotFoundException {
        File imageFile = getFile(imageUri);
        File tmpFile = new File(imageFile.getAbsolutePath() + ".tmp");
        boolean savedSuccessfully = false;
        // Opened outside the try, so a FileNotFoundException leaves before any write and needs no
        // cleanup.
        BufferedOutputStream BufferedOutputStream = new BufferedOutputStream(new FileOutputStream(tmpFile), bufferSize);
        try {
            savedSuccessfully = bitmap.compress(format, quality, BufferedOutputStream);
        } finally {
            IoUtils.close(BufferedOutputStream);
            if (savedSuccessfully && !tmpFile.renameTo(imageFile)) {
                savedSuccessfully = false;
            }
            if (!savedSuccessfully) {
                tmpFile.delete();
            }
        }
        // The bitmap is recycled whether or not the save succeeded, so callers must not reuse it.
        bitmap.recycle();
        return savedSuccessfully;
    }

    public File getFile(String imageUri) {
        String imageFileName = fileNameGenerator.generate(imageUri);

        File dir = cacheDir;
        // If cacheDir is missing and cannot be made, fallbackDir is used when it exists or can be
        // made; otherwise cacheDir is kept anyway.
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            if (fallbackDir != null && (fallbackDir.exists() || fallbackDir.mkdirs())) {
                dir = fallbackDir;
            }
        }
        return new File(dir, imageFileName);
    }

    @Override
    public void clear() {
        // Removes only the direct entries of cacheDir, not those in fallbackDir; listFiles gives
        // null when the directory is missing.
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

}
