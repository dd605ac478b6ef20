/*
 * Static helpers that read device and display facts (orientation, ABI, density, screen size,
 * decoders, platform features, directory sizes) and act on the current window or process: toggling
 * system bars, overriding density, launching an APK install, restarting and dumping logcat. No
 * method reads or writes a field of this class. State comes from Build, the package manager,
 * resources, the Context or Activity passed in, and BaseApplication's application context.
 * getDisplayInfo feeds showScreenInfo, and getSystemDescription joins formatVersion, isAndroidTv
 * and getAbi. applyFixedDensity rewrites density in an Activity's resources but keeps densityDpi
 * as the display reports it, so getDensityDpi and getDensityName still give the real bucket.
 */
package app.util2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;

import androidx.core.content.FileProvider;

import com.iptvsharp.app.R;
import com.calrinor.iptv.ActivityStart;
import com.calrinor.iptv.BaseApplication;
import com.calrinor.iptv.utils.ToastExtended;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

import app.common.AppSettings;

import app.backup.ProductAccess;

public abstract class DeviceInfo {

    /**
     * Candidate kernel files that may hold a temperature reading, listed in a fixed order. The
     * paths are relative, written without a leading '/'.
     */
    public static String[] temperatureSensorPaths = {
        "sys/devices/system/cpu/cpu0/cpufreq/cpu_temp",
        "sys/devices/system/cpu/cpu0/cpufreq/FakeShmoo_cpu_temp",
        "sys/class/thermal/thermal_zone0/temp",
        "sys/class/i2c-adapter/i2c-4/4-004c/temperature",
        "sys/devices/platform/tegra-i2c.3/i2c-4/4-004c/temperature",
        "sys/devices/platform/omap/omap_temp_sensor.0/temperature",
        "sys/devices/platform/tegra_tmon/temp1_input",
        "sys/kernel/debug/tegra_thermal/temp_tj",
        "sys/devices/platform/s5p-tmu/temperature",
        "sys/class/thermal/thermal_zone1/temp",
        "sys/class/hwmon/hwmon0/device/temp1_input",
        "sys/devices/virtual/thermal/thermal_zone1/temp",
        "sys/devices/platform/s5p-tmu/curr_temp",
        "sys/devices/virtual/thermal/thermal_zone0/temp",
        "sys/class/thermal/thermal_zone3/temp",
        "sys/class/thermal/thermal_zone4/temp"
    };

    public static int getOrientation(Context context) {
        // Returns one of the Configuration.ORIENTATION_* constants for the context's current
        // configuration.
        return context.getResources().getConfiguration().orientation;
    }

    public static String getAbi() {
        // SUPPORTED_ABIS is ordered by preference, so index 0 is the device's primary ABI, e.g.
        // "arm64-v8a".
        return Build.SUPPORTED_ABIS[0];
    }

    public static String getAndroidId() {
        try {
            // Uses the application context from BaseApplication, so it works without an Activity.
            // Any failure is printed and turned into an empty string.
            return android.provider.Settings.Secure.getString(BaseApplication.getAppContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static int getDensityDpi(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // applyFixedDensity leaves densityDpi untouched, so this stays the display's real value
        // even after an override.
        return metrics.densityDpi;
    }

    public static String getDensityName(Context context) {
        String str = "unknow";
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Only the six listed buckets are named. For example 320 gives "XHDPI" and 480 gives
        // "XXHDPI", while 420 or 640 keep the default "unknow".
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_HIGH:
                str = "HDPI";
                break;
            case DisplayMetrics.DENSITY_LOW:
                str = "LDPI";
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                str = "MDPI";
                break;
            case DisplayMetrics.DENSITY_TV:
                str = "TVDPI";
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                str = "XHDPI";
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                str = "XXHDPI";
                break;
            default:
                break;
        }
        return str;
    }

    /**
     * Builds a raw list of Pair<String, String> label/value rows in a fixed order; showScreenInfo
     * casts both halves back to String. Metrics come straight from the Display, so a density set
     * by applyFixedDensity does not show here.
     */
    public static ArrayList getDisplayInfo(Activity activity) {
        ArrayList lines = new ArrayList();
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);

        // For example a density of 2.0 on a 320 dpi screen gives "2.0 (XHDPI)".
        String str = String.valueOf(metrics.density).concat(" (")
                .concat(getDensityName(activity)).concat(")");
        lines.add(Pair.create("Density", str));
        lines.add(Pair.create("Density Dpi", String.valueOf(metrics.densityDpi)));
        lines.add(Pair.create("Scaled density", String.valueOf(metrics.scaledDensity)));
        lines.add(Pair.create("Width(px)", String.valueOf(metrics.widthPixels)));
        lines.add(Pair.create("Height(px)", String.valueOf(metrics.heightPixels)));
        lines.add(Pair.create("Xdpi", String.valueOf(metrics.xdpi)));
        lines.add(Pair.create("Ydpi", String.valueOf(metrics.ydpi)));
        return lines;
    }

    public static String getDeviceModel() {
        // Candidates are passed in the order model, manufacturer, brand, with the literal "unknow"
        // last as the fallback.
        return StringUtils.firstNonBlank(Build.MODEL, Build.MANUFACTURER, Build.BRAND, "unknow");
    }

    /**
     * Returns Pair(total bytes, file count) as boxed longs, summed over the whole tree by
     * recursing into every entry that is not a plain file. A null or missing directory gives (0,
     * 0).
     */
    public static Pair getDirectorySize(File dir) {
        long folderSize = 0;
        long count = 0;
        if (dir == null) {
            return Pair.create(folderSize, count);
        }
        try {
            if (dir.exists() && dir.isDirectory()) {
                // If listFiles returns null (unreadable directory), the exception lands in the
                // catch below, and this level returns whatever it had summed so far.
                for (File f : dir.listFiles()) {
                    if (f.isFile()) {
                        folderSize += f.length();
                        count++;
                    } else {
                        // Each recursive call catches its own failures, so one unreadable
                        // subfolder only drops its own contribution.
                        Pair p = getDirectorySize(f);
                        folderSize += (long) p.first;
                        count += (long) p.second;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Pair.create(folderSize, count);
    }

    public static String getSystemDescription(Context context) {
        // The version number is fixed here. For example 3018 with premium gives "3.18 Premium",
        // then ", Android TV" on leanback devices, then " (arm64-v8a)".
        String result = DeviceInfo.formatVersion(3018);
        if (DeviceInfo.isAndroidTv(context)) {
            result = result.concat(", Android TV");
        }
        result = result.concat(" (").concat(DeviceInfo.getAbi()).concat(")");
        return result;
    }

    public static String getPackageNameFromApk(Context context, String path) {
        String name = null;
        try {
            PackageManager pm = context.getPackageManager();
            // getPackageArchiveInfo returns null when the file cannot be parsed; the resulting
            // exception is caught, so the method returns null in that case.
            PackageInfo pi = pm.getPackageArchiveInfo(path, 0);
            name = pi.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    public static int getScreenHeight() {
        // Reads system resources rather than an Activity's, so the value needs no Activity and
        // ignores any per-Activity metric overrides.
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static float getScreenDensity(Activity activity) {
        // Queries the Display directly, so this reports the real density, not one written by
        // applyFixedDensity.
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        return metrics.density;
    }

    public static boolean isSupported() {
        return true;
    }

    /**
     * The player's channel and programme lists draw a divider between rows.
     */
    public static boolean showListDividers() {
        return true;
    }

    public static String getCodecSummary() {
        String result = "Unknow";
        try {
            // Only decoders are collected. Each MIME type is stripped of its "audio/" or "video/"
            // prefix and deduplicated through a HashSet, so "video/avc" from several decoders
            // appears once as "avc".
            int numCodecs = MediaCodecList.getCodecCount();
            HashSet audioCodecs = new HashSet();
            HashSet videoCodecs = new HashSet();
            for (int i = 0; i < numCodecs; i++) {
                MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
                if (!codecInfo.isEncoder()) {
                    String[] codecTypes = codecInfo.getSupportedTypes();
                    for (int j = 0; j < codecTypes.length; j++) {
                        if (codecTypes[j].startsWith("audio/")) {
                            audioCodecs.add(codecTypes[j].replace("audio/", ""));
                        } else if (codecTypes[j].startsWith("video/")) {
                            videoCodecs.add(codecTypes[j].replace("video/", ""));
                        } else {
                            // Types that are neither audio nor video are only logged and left out
                            // of the summary.
                            Log.w("~~~", codecTypes[j]);
                        }
                    }
                }
            }
            // Produces e.g. "Video: avc, hevc\nAudio: mp4a-latm". The order within each line
            // follows HashSet iteration, not codec order. Any exception leaves the "Unknow"
            // result.
            result = ("Video: ").concat(StringUtils.join(", ", videoCodecs))
                    .concat("\n").concat("Audio: ").concat(StringUtils.join(", ", audioCodecs));
        } catch (Exception e) {
        }
        return result;
    }

    public static String formatVersion(int version) {
        String proSuffix = ProductAccess.hasPremium() ? " Premium" : "";
        // Splits by thousands. 3018 gives major 3 and minor 18, printed with two digits as "3.18",
        // and 3005 gives "3.05". Minors of 100 or more use three digits, so 3105 gives "3.105".
        int majorVersion = version / 1000;
        int minorVersion = version - majorVersion * 1000;
        if (minorVersion < 100) {
            return String.format("%d.%02d", majorVersion, minorVersion).concat(proSuffix);
        } else {
            return String.format("%d.%03d", majorVersion, minorVersion).concat(proSuffix);
        }
    }

    public static void setImmersiveMode(Activity activity) {
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        // Replaces all system UI flags on the decor view with just these two, clearing any set
        // earlier.
        activity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    public static boolean isFireTv(Context context) {
        return context.getPackageManager().hasSystemFeature("amazon.hardware.fire_tv");
    }

    public static void installApk(Context context, File file) {
        try {
            Intent promptInstall = new Intent();
            // The read grant lets the installer open the content Uri produced below. NEW_TASK is
            // required when the context is not an Activity.
            promptInstall.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            promptInstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            promptInstall.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
            Uri apkUri;
            if (Build.VERSION.SDK_INT >= 24) {
                apkUri = FileProvider.getUriForFile(context, "com.iptvsharp.app.provider",
                        file);
            } else {
                apkUri = Uri.fromFile(file);
            }
            promptInstall.setDataAndType(apkUri, "application/vnd.android.package-archive");
            promptInstall.setAction(Intent.ACTION_VIEW);
            context.startActivity(promptInstall);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isAndroid10OrLater() {
        // API level 29 is Android 10.
        return (Build.VERSION.SDK_INT >= 29);
    }

    public static void showScreenInfo(Activity activity) {
        ArrayList data = DeviceInfo.getDisplayInfo(activity);
        ArrayList texts = new ArrayList();
        // Turns each label/value pair from getDisplayInfo into a "Label: value" line for the list
        // dialog.
        for (Object o : data) {
            Pair p = (Pair) o;
            texts.add((String) p.first + ": " + (String) p.second);
        }
        DialogUtils.showListChoiceDialog(activity, "Screen info",
                (String[]) texts.toArray(new String[0]), null);
    }

    public static boolean isAndroidTv(Context context) {
        // The leanback feature is how the platform marks TV devices.
        return context.getApplicationContext().getPackageManager()
                .hasSystemFeature("android.software.leanback");
    }

    public static boolean supportsPictureInPicture(Context context) {
        // Picture-in-picture APIs exist from API 26. Devices where isFireTv is true are excluded
        // even if they report the feature. The checks short-circuit in order.
        return (!DeviceInfo.isFireTv(context) && (Build.VERSION.SDK_INT >= 26)
                && context.getPackageManager()
                .hasSystemFeature("android.software.picture_in_picture"));
    }

    public static void restartApp(Activity activity) {
        // NEW_TASK lets the start activity launch as a fresh task before this one finishes.
        Intent startActivity = new Intent(activity, ActivityStart.class);
        startActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(startActivity);
        activity.finish();
        // Ends the whole process right after the launch request, so no code after this call runs
        // and in-memory static state does not carry over.
        Runtime.getRuntime().exit(0);
    }

    public static void setSystemBarsVisible(Activity activity, View view,
                                            boolean visible) {
        // From API 31 the window's insets controller is used and the view argument is ignored. A
        // null window or controller means nothing changes.
        if (Build.VERSION.SDK_INT >= 31) {
            Window window = activity.getWindow();
            if (window != null) {
                WindowInsetsController controller = window.getInsetsController();
                if (controller != null) {
                    if (visible) {
                        controller.show(WindowInsets.Type.systemBars());
                    } else {
                        controller.hide(WindowInsets.Type.systemBars());
                    }
                }
            }
        } else if (visible) {
            // The LAYOUT_* flags stay set while bars are shown, so content keeps the full-screen
            // layout and does not jump when bars toggle.
            view.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            // Hides both bars. IMMERSIVE_STICKY lets a swipe reveal them briefly without clearing
            // these flags.
            view.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LOW_PROFILE
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Writes the current logcat buffer to a file under BaseApplication's files root and can show a
     * toast with its path.
     */
    public static void saveLogcat(Context context, boolean showMessage) {
        String timestamp = TimeUtils.formatDate(System.currentTimeMillis(),
                "ddMMyy-HHmm");
        String fileName = "";
        // Name pattern: fixed prefix, fixed "3.18", then the time as ddMMyy-HHmm in the default
        // time zone, plus ".logcat". Two calls within the same minute target the same file.
        fileName = fileName.concat("lipdeluxe")
                .concat("_").concat("3.18")
                .concat("_").concat(timestamp).concat(".logcat");
        try {
            File targetFile = new File(BaseApplication.getFilesRoot(), fileName);
            String command = "logcat -d -f " + targetFile.getAbsolutePath();
            // "-d" dumps the buffer and exits, and "-f" writes it to the file. The process is not
            // waited on, so the file may still be being written when the toast appears.
            Runtime.getRuntime().exec(command);
            if (showMessage) {
                ToastExtended.showWarning(context, context.getString(R.string.toast_logcat_build)
                        .concat(targetFile.getAbsolutePath()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overrides the Activity's density with the value from AppSettings. Only dimensions resolved
     * after this call (e.g. views inflated later) use it.
     */
    public static void applyFixedDensity(Activity activity) {
        float density = AppSettings.getDensity();
        // Zero or negative means no override, and the system density stays in effect.
        if (density > 0) {
            DisplayMetrics metrics = new DisplayMetrics();
            Display display = activity.getWindowManager().getDefaultDisplay();
            display.getMetrics(metrics);
            metrics.density = density;
            // Setting scaledDensity equal to density means text is scaled like other dp values,
            // without the user's font scale.
            metrics.scaledDensity = density;
            // Starts from the Display's real metrics, so pixel sizes and densityDpi stay as
            // reported and only the two density fields change.
            activity.getResources().getDisplayMetrics().setTo(metrics);
        }
    }
}
