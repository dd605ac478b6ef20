/*
 * Lists storage roots: the primary external storage path first, then the path of each volume that
 * reports a disk, read through the hidden VolumeInfo API by reflection. If any reflective step
 * fails, the exception is printed and the list holds whatever was added before the failure. It
 * also exposes the SECONDARY_STORAGE variable, a device brand and board check, and a
 * path-substring USB test.
 */
package app.util2;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public abstract class StorageUtils {
    public final static String externalStorage = Environment.getExternalStorageDirectory().getPath();
    /**
     * Null when the SECONDARY_STORAGE environment variable is not set.
     */
    public final static String secondaryStorage = System.getenv("SECONDARY_STORAGE");
    /**
     * False only when the build brand is exactly "Swisscom" or the board is exactly "sprint".
     */
    public final static boolean isAllowed = !(TextUtils.equals(Build.BRAND, "Swisscom") || TextUtils.equals(Build.BOARD, "sprint"));

    /**
     * Case-sensitive substring test, so a path with "USB" in upper case does not match; a null
     * path throws.
     */
    public static boolean isUsbPath(String path){
        if(path.contains("usb")) return true;
        if(path.contains("/udis")) return true;
        return false;
    }

    public static ArrayList<String> getStoragePaths(Context context) {
        ArrayList<String> storagePaths = collectStoragePaths(context);
        return storagePaths;
    }

    /**
     * Returns the primary path first, followed by disk-backed volume paths in the order getVolumes
     * gives; the list is not deduplicated.
     */
    public static ArrayList<String> collectStoragePaths(Context context) {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(externalStorage);
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        // Hidden volume API, reached through reflection.
        try {
            Class sv = Class.forName("android.os.storage.VolumeInfo");
            Class stm = Class.forName("android.os.storage.StorageManager");

            Method gv = stm.getMethod("getVolumes");
            Method disk = sv.getMethod("getDisk");
            Method path = sv.getMethod("getPath");

            List vif = (List) gv.invoke(storageManager);
            for (int i = 0; i < vif.size(); i++) {
                Object vi = vif.get(i);
                Object d = disk.invoke(vi);
                // Volumes whose getDisk() is null are skipped.
                if (d != null) {
                    File ps = ((File) path.invoke(vi));
                    paths.add(ps.getAbsolutePath());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return paths;
    }
}
