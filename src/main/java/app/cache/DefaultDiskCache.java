/*
 * Concrete disk cache that adds nothing of its own, taking all storing, naming and fallback
 * behaviour from AbstractFileCache.
 */
package app.cache;

import java.io.File;

import filenames.FileNameGenerator;

public class DefaultDiskCache extends AbstractFileCache {


    public DefaultDiskCache(File cacheDir, File fallbackDir, FileNameGenerator fileNameGenerator) {
        super(cacheDir, fallbackDir, fileNameGenerator);
    }


}
