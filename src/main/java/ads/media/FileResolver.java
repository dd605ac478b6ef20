/*
 * resolvePath ignores cacheHelper and passes zzfqr.zza to joinPath, which also ignores it and
 * returns new File(base, child).getPath(); for example base /data/cache with child img/a.png
 * yields /data/cache/img/a.png.
 */
package ads.media;

import com.google.android.gms.internal.ads.zzfqn;
import com.google.android.gms.internal.ads.zzfqr;

import java.io.File;

public abstract class FileResolver {
    public static String resolvePath(zzfqn cacheHelper, File cacheDir, String relativePath) {
        return joinPath(cacheDir, relativePath, zzfqr.zza);
    }

    public static String joinPath(File base, String child, zzfqr user) {
        return new File(base, child).getPath();
    }
}
