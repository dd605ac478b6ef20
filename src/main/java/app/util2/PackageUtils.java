/*
 * Looks up drawables and labels for installed packages and launches them. Errors are printed and
 * turned into a null or false result. Banners and icons come from a fallback chain: first the
 * application's own banner, icon or logo, then the banner or logo declared on the package's
 * leanback or normal launch activity, then a drawable in this app's own resources named after the
 * package, with dots turned into underscores. Launching tries the leanback intent first and falls
 * back to the normal launcher intent, showing a toast when neither exists.
 */
package app.util2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

public abstract class PackageUtils {

    public static Drawable getAppBanner(Context context, PackageInfo packgeInfo) {
        Drawable result = null;
        try {
            // The lookup order is: application banner, then launch-activity banner or logo, then
            // application logo, then the bundled resource.
            result = packgeInfo.applicationInfo.loadBanner(context.getPackageManager());
            if (result == null) {
                result = getLaunchBannerOrLogo(context, packgeInfo.packageName);
                if (result == null) {
                    result = packgeInfo.applicationInfo.loadLogo(context.getPackageManager());
                }
            }
            // This check sits outside the inner block, so the bundled resource is tried whenever
            // all three package lookups gave null.
            if (result == null) {
                result = getResourceDrawable(context, packgeInfo.packageName);
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        return result;
    }

    public static Drawable getAppIcon(Context context, String packageName) {
        Drawable result = null;
        try {
            // An unknown package throws NameNotFoundException, which is caught here and leaves the
            // result null.
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(packageName, 0);
            // The order here differs from getAppBanner: icon, then bundled resource, then
            // application banner, then logo.
            result = pinfo.applicationInfo.loadIcon(context.getPackageManager());
            if (result == null) {
                result = getResourceDrawable(context, packageName);
                if (result == null) {
                    result = pinfo.applicationInfo.loadBanner(context.getPackageManager());
                    if (result == null) {
                        // the logo is only used when the app has a launch banner or logo
                        if (getLaunchBannerOrLogo(context, packageName) != null) {
                            result = pinfo.applicationInfo.loadLogo(context.getPackageManager());
                        }
                    }
                }
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        return result;
    }

    public static String getAppLabel(Context context, String packageName) {
        String result = null;
        try {
            PackageManager pm = context.getPackageManager();
            // Only NameNotFoundException is caught, so other runtime errors reach the caller; a
            // missing package gives null.
            result = pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException ignore) {
            ignore.printStackTrace();
        }
        return result;
    }

    public static Drawable getResourceDrawable(Context context, String fieldName) {
        int resId;
        try {
            // For example, a package named com.example.app becomes com_example_app, which is
            // looked up as a drawable in this app's package, not the target package.
            fieldName = fieldName.replace(".", "_");
            resId = context.getResources().getIdentifier(fieldName, "drawable",context.getPackageName());
            if (resId > 0) {
                return context.getResources().getDrawable(resId);
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }

        return null;
    }

    public static boolean launchApp(Context context, String packageName) {
        try {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (launchIntent != null) {
                context.startActivity(launchIntent);
            } else {
                Toast.makeText(context, "Can't run application", Toast.LENGTH_LONG).show();
            }
            // true means that nothing threw, whether or not a launch intent was found.
            return true;
        } catch (Exception ignore) {
            ignore.printStackTrace();
            Toast.makeText(context, "Can't run application", Toast.LENGTH_LONG).show();
        }
        return false;
    }

    public static boolean launchLeanbackApp(Context context, String packageName) {
        try {
            Intent launchIntent = context.getPackageManager().getLeanbackLaunchIntentForPackage(packageName);
            if (launchIntent != null) {
                context.startActivity(launchIntent);
            } else {
                // launchApp handles its own errors and toast, so its result is ignored and this
                // branch still returns true.
                launchApp(context, packageName);
            }
            return true;
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        return false;
    }

    public static Drawable getLaunchBannerOrLogo(Context context, String packageName) {
        Drawable result;
        try {
            Intent launchIntent = context.getPackageManager().getLeanbackLaunchIntentForPackage(packageName);
            // getIntentBannerOrLogo returns null for a null intent, so a package without a
            // leanback launcher falls through to its normal launcher.
            result = getIntentBannerOrLogo(context, launchIntent);
            if (result != null)
                return result;
            launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            result = getIntentBannerOrLogo(context, launchIntent);
            return result;
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        return null;
    }

    public static Drawable getIntentBannerOrLogo(final Context context, Intent launchIntent) {
        Drawable result = null;
        if (launchIntent != null) {
            try {
                ComponentName component = launchIntent.getComponent();
                // Resources are loaded from the target package so that the activity's banner and
                // logo ids resolve against it.
                Resources res = context.getPackageManager().getResourcesForApplication(component.getPackageName());
                ActivityInfo info = context.getPackageManager().getActivityInfo(component, PackageManager.GET_ACTIVITIES);
                int resId = info.banner;
                // A resource id of 0 means the activity declares none, so the banner is used first
                // and the logo only when there is no banner.
                if (resId != 0) {
                    result = res.getDrawable(resId);
                } else {
                    resId = info.logo;
                    if (resId != 0) {
                        result = res.getDrawable(resId);
                    }
                }
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }
        return result;
    }


}
