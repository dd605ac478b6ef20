/*
 * Lists installed apps that can be launched from either a standard launcher or a leanback (TV)
 * launcher, excluding this app itself, sorted by label. getLaunchableApps is the source for two
 * other methods. getAppsByPackageNames picks the apps named in a comma-separated string, in that
 * string's order. getOrderedApps puts the named apps first and appends the rest in label order.
 * Labels are loaded from the PackageManager through the held context on each use, and load
 * failures become null, an empty string or an equal comparison.
 */
package app.util2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import app.dashboard.model.AppItem;

public class AppListManager {
    public Context context;
    public AppListManager(Context context) {
        this.context = context;
    }

    /**
     * Returns null if the icon cannot be loaded.
     */
    static public Drawable getAppIcon(Context context, PackageInfo app) {
        try {
            return app.applicationInfo.loadIcon(context.getPackageManager());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    static public String getAppLabel(Context context, PackageInfo app) {
        try {
            return app.applicationInfo.loadLabel(context.getPackageManager()).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Wrap PackageInfo to AppItem object
     * @param androidInstList list of PackageInfo
     * @return list of AppItem
     */
    public ArrayList<AppItem> toAppInfoList(List<PackageInfo> androidInstList) {
        ArrayList<AppItem> pkgInfoList = new ArrayList<AppItem>();
        // A null input gives an empty list.
        if (androidInstList != null) {
            for (PackageInfo info: androidInstList) {
                AppItem appInfo = new AppItem(info);
                pkgInfoList.add(appInfo);
            }
        }
        return pkgInfoList;
    }


    public ArrayList<PackageInfo> getAppsByPackageNames(String strExpression) {
        ArrayList<PackageInfo> data = new ArrayList<>();

        // Names that are not launchable installed apps are skipped, and a name listed twice is
        // added twice. Example: with A, B and C installed, "C,X,C" gives [C, C].
        ArrayList<String> srchPackageNames = StringUtils.splitToList(strExpression, ",");
        if (srchPackageNames.size() > 0) {
            HashMap<String, PackageInfo> map = new HashMap<String, PackageInfo>();

            // Get sorted installed apps list
            ArrayList<PackageInfo> instList = getLaunchableApps();
            // Create map
            for (PackageInfo app: instList) {
                map.put(app.packageName, app);
            }
            for (String srchPackageName: srchPackageNames) {
                if (map.containsKey(srchPackageName)) {
                    data.add(map.get(srchPackageName));
                }
            }
        }
        return data;
    }

    public final boolean isLaunchable(PackageInfo app) {
        // The non-short-circuit | always runs both lookups. Either a normal or a leanback launch
        // intent makes the package launchable.
        return context.getPackageManager().getLaunchIntentForPackage(app.packageName) != null |
                context.getPackageManager().getLeanbackLaunchIntentForPackage(app.packageName) != null;
    }


    public String getLabel(PackageInfo app) {
        return getAppLabel(context, app);
    }



    /**
     * Sort installed apps by label asc
     */
    public Comparator labelComparator = new Comparator() {
        public int compare(Object o1, Object o2) {
            return compareLabels((PackageInfo) o1, (PackageInfo) o2);
        }

        private int compareLabels(PackageInfo pkg1, PackageInfo pkg2) {
            // Null packages and label-loading failures compare as 0, so such pairs keep their
            // relative order in the stable sort. Labels are compared with String.compareTo, so the
            // order is case-sensitive. Each comparison reloads both labels from the
            // PackageManager.
            int res = 0;
            try {
                if (pkg1 != null && pkg2 != null) {
                    String lab1 = pkg1.applicationInfo.loadLabel(context.getPackageManager()).toString();
                    String lab2 = pkg2.applicationInfo.loadLabel(context.getPackageManager()).toString();
                    res = lab1.compareTo(lab2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return res;
        }
    };



    /**
     * Read apps ordered packages, return apps in specified order
     * @param orderedPackageNames ordered package names separated by ,
     * @return ordered sorted apps list
     */
    public ArrayList<PackageInfo> getOrderedApps(String orderedPackageNames) {
        ArrayList<PackageInfo> res = new ArrayList<>();

        try {
            // Example: launchable apps in label order [A, B, C] and orderedPackageNames "C,X,A"
            // give [C, A, B]; X is not installed and is skipped.
            ArrayList<String> orderPackageNames = StringUtils.splitToList(orderedPackageNames, ",");

            ArrayList<PackageInfo> storeApps = getLaunchableApps();

            if (orderPackageNames.size() > 0) {
                HashMap<String, PackageInfo> map = new HashMap<String, PackageInfo>();

                // Create map
                for (PackageInfo app: storeApps) {
                    map.put(app.packageName, app);
                }

                // Populate list with sorted packages
                for (String srchPackageName: orderPackageNames) {
                    PackageInfo pkgInfo = map.get(srchPackageName);
                    if (pkgInfo != null && isLaunchable(pkgInfo)) {
                        res.add(map.get(srchPackageName));
                    }
                }
            }

            // Populate list with other packages
            for (PackageInfo item: storeApps) {
                // The contains check keeps apps already placed by the ordered pass from appearing
                // twice, at the cost of a linear scan per app.
                if (!res.contains(item)) {
                    res.add(item);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }



    /**
     * Load all installed applications with category_leanback_launcher or category_launcher
     */
    public ArrayList<PackageInfo> getLaunchableApps() {
        ArrayList<PackageInfo> res = new ArrayList<PackageInfo>();

        List<PackageInfo> pkgs = context.getPackageManager().getInstalledPackages(0);

        // Sorting happens before filtering, so labels are loaded for every installed package, not
        // only the launchable ones. The sort reorders the list returned by getInstalledPackages in
        // place.
        Collections.sort(pkgs, labelComparator);

        for (PackageInfo pkg : pkgs) {
            if (isLaunchable(pkg)) {
                try {
                    // This app's own package is left out, matched ignoring case.
                    if (!pkg.applicationInfo.packageName.equalsIgnoreCase(context.getPackageName())) {
                        res.add(pkg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return res;
    }
}
