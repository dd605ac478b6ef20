/*
 * Static Android helpers for files, intents, threads and screen sizes, with no shared state. File
 * work centres on uniqueFile, which picks a free name, and copyUriToFile, which fills it;
 * saveUriToNewFile chains the two. Most methods catch and print their own exceptions and report
 * failure as null, false or a default value, while copyFile and copyUriToFile pass IOException on
 * to the caller. The delayed-notify and key-sending helpers move work onto the current thread's
 * message queue or onto a new background thread.
 */
package app.util2;

import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;

import app.callback2.Notifier;

import org.mozilla.universalchardet.Constants;
import org.mozilla.universalchardet.UniversalDetector;

public abstract class AndroidUtils {


    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        // The size is looked up by name among the platform's own dimension resources. An
        // identifier of 0 means the device defines none, and the method then returns 0.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int navBarHeight = 0;
        if (resourceId > 0) {
            navBarHeight = resources.getDimensionPixelSize(resourceId);
        }
        return navBarHeight;
    }


    /**
     * Copy from content Uri and save to a new File
     * @param content content source Uri
     * @param destPath destination folder path
     * @param destFileName destination file pattern {s}
     * @return saved file, or null
     */
    public static File saveUriToNewFile(Context context, Uri content, File destPath, String destFileName) {
        // A null from uniqueFile, meaning no free name or an error, skips the copy. Null is
        // therefore returned both when naming fails and when copying fails.
        File dstFile = uniqueFile(destFileName, destPath);
        if (dstFile != null) {
            try {
                copyUriToFile(context, content, dstFile);
                return dstFile;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static void postDelayedNotify(final Notifier callback, int delayMs) {
        // The no-argument Handler binds to the calling thread's Looper, so this must be called
        // from a thread that has one, such as the main thread. The callback then runs on that same
        // thread after delayMs milliseconds.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onNotify();
            }
        }, delayMs);
    }

    public static void deleteFileOrDir(File file) {
        try {
            // A null or missing file is ignored. Directories go through the recursive delete
            // because File.delete only removes empty directories.
            if (file != null && file.exists()) {
                if (file.isDirectory()) {
                    deleteDirectory(file);
                } else {
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void deleteDirectory(File rootDirectory) {
        try {
            File[] fileList = rootDirectory.listFiles();
            // Children are removed depth first, so that rootDirectory is empty by the time its own
            // delete runs.
            for (File file : fileList) {
                if (file.isFile()) {
                    file.delete();
                } else {
                    deleteDirectory(file);
                }
            }
            rootDirectory.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendKeyCode(final int keyCode) {
        {
            // The key event is sent from a new thread because Instrumentation's synchronous send
            // methods may not run on the main thread. Any failure is silently dropped, and the
            // caller gets no result.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Instrumentation inst = null;
                        inst = new Instrumentation();
                        inst.sendKeyDownUpSync(keyCode);
                    } catch (Exception e) {
                    }
                }
            }).start();
        }
    }

    public static int dpToPx(Context context, float dp) {
        float px = dp;
        int densityDpi = DeviceInfo.getDensityDpi(context);
        // For the low, medium and high density buckets the value is scaled by 4/3 before the usual
        // density factor is applied. Example: 10 dp at high density (factor 1.5) gives 10 × 1.3333
        // × 1.5 ≈ 19.9995, truncated to 19; at a density of 2.0, outside these buckets, it gives
        // 20.
        if (densityDpi == DisplayMetrics.DENSITY_LOW || densityDpi == DisplayMetrics.DENSITY_MEDIUM || densityDpi == DisplayMetrics.DENSITY_HIGH) {
            px *= 1.3333f;
        }

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        px *= displayMetrics.density;
        return (int) px;
    }


    public static boolean objectsEqual(Object a, Object b) {
        // Two nulls count as equal, and exactly one null counts as unequal; otherwise the result
        // is a.equals(b).
        if(a == null && b == null) {
            return true;
        }
        return a != null && b != null && a.equals(b);
    }



    /**
     * Detect file text char set
     */
    public static String detectCharset(File file) {
        // UTF-8 is the fallback, returned on any exception and whenever the detector reports
        // nothing.
        String res = Constants.CHARSET_UTF_8;
        UniversalDetector charsetDetector = new UniversalDetector(null);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            FileInputStream input = new FileInputStream(file);

            int value;
            // Bytes are collected one at a time into memory and handed to the detector in a single
            // call afterwards.
            while (((value = input.read()) > 0) && !charsetDetector.isDone()) {
                baos.write(value);
            }
            input.close();

            charsetDetector.handleData(baos.toByteArray(), 0, baos.size());
            charsetDetector.dataEnd();

            res = charsetDetector.getDetectedCharset();
            if (TextUtils.isEmpty(res)) {
                res = Constants.CHARSET_UTF_8;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The detector is reset in finally, so its state is cleared whether or not detection
            // succeeded.
            charsetDetector.reset();
        }
        return res;
    }


    /**
     * Create uniq file with pattern
     * @param uniqName  Pattern for file, e.g. dyn-{s}.jpg where {s} is counter
     * @param destDir folder for the file
     * @return free file, or null
     */
    public static File uniqueFile(String uniqName, File destDir) {
        try {
            // The first candidate is the pattern with {s} removed; later candidates replace {s}
            // with 1, 2 and so on. Example: for dyn-{s}.jpg it tries dyn-.jpg, dyn-1.jpg, …,
            // dyn-100.jpg, 101 names in all, and returns null once dyn-100.jpg also exists. A
            // pattern without {s} produces the same name on every round, so that file is returned
            // if free and null otherwise.
            String fileName = uniqName.replace("{s}", "");
            Integer ai = 1;
            while (true) {
                File file = new File(destDir, fileName);
                if (file.exists()) {
                    if (ai > 100) {
                        // Max limit
                        return null;
                    }
                    fileName = uniqName.replace("{s}", ai.toString());
                    ai++;
                } else {
                    return file;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isMainThread() {
        // True only when called on the thread that owns the main Looper.
        return (Thread.currentThread() == Looper.getMainLooper().getThread());
    }

    public static void openUrl(Context context, String url) {
        try {
            // Exceptions from startActivity, such as when no app handles the URL, are caught and
            // printed, so the call fails silently.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void openFile(Context context, File file) {
        try {

            // Get extension of file
            String extension = StringUtils.getFileExtension(file.getPath());
            // Get MimeType based on extension
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            // Create new intent
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Retrieve MimeType for the file of this extension
            String type = mime.getMimeTypeFromExtension(extension);

            // From API 24 on, the file is shared as a content URI through FileProvider.
            // getUriForFile throws unless this authority matches a provider declared for the app.
            // Older versions use a plain file URI.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                String authority = "com.iptvsharp.app.provider";
                Uri photoUri = FileProvider.getUriForFile(context, authority, file);
                intent.setDataAndType(photoUri, type);
            } else {
                Uri data = Uri.fromFile(file);
                intent.setDataAndType(data, type);
            }

            // The read-permission flag lets the receiving app open the content URI. The new-task
            // flag allows starting from a context that is not an activity.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);

            // Start Activity
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static boolean copyFile(File src, File dst) throws IOException {
        FileChannel inChannel = new FileInputStream(src).getChannel();
        FileChannel outChannel = new FileOutputStream(dst).getChannel();
        boolean res = false;
        try {
            try {
                // The whole source is transferred in one transferTo call from offset 0. True is
                // returned only if that call completes without an exception, while failures to
                // open either file propagate as IOException.
                inChannel.transferTo(0, inChannel.size(), outChannel);
                res = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            if (inChannel != null) {
                inChannel.close();
            }
            if (outChannel != null) {
                outChannel.close();
            }
        }
        return res;
    }

    public static void copyUriToFile(Context context, Uri inUri, File outFile) throws IOException {
        // The content stream is copied in 8 KB chunks until read returns -1; any IOException
        // propagates to the caller.
        InputStream in =  context.getContentResolver().openInputStream(inUri);
        FileOutputStream out = new FileOutputStream(outFile);
        byte[] buf = new byte[8192];
        int len;
        while((len=in.read(buf))!=-1){
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
    }

}
