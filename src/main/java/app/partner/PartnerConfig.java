/*
 * Works out two leanback display flags, whether to use static shadows and whether outline clipping
 * is disabled, from device capabilities and from boolean resources of a system app. That app is
 * the first system receiver of the partner customization broadcast. getInstance builds one cached
 * instance; the constructor looks up the partner resources first and then loads the flags from
 * them. When dynamic shadows are unsupported, static shadows are forced on. Otherwise the partner
 * value applies, defaulting to false. Outline clipping defaults to the device's low-RAM status,
 * and the partner can override it either way.
 */
package app.partner;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;

import java.util.List;

import app.shadow.ShadowSupport;

public class PartnerConfig {

    private static final String LEANBACK_ACTION = "android.support.v17.leanback.action.PARTNER_CUSTOMIZATION";
    private static final String LEANBACK_OUTLINE_CLIPPING_DISABLED =
            "leanback_outline_clipping_disabled";
    private static final String LEANBACK_PREFER_STATIC_SHADOWS =
            "leanback_prefer_static_shadows";

    /**
     * Built on the first getInstance call; later calls return the same flags whatever context they
     * pass.
     */
    public static PartnerConfig instance;
    public boolean outlineClippingDisabled;
    public boolean useStaticShadows;

    public PartnerConfig(Context context) {
        loadFlags(findPartnerResources(context), context);
    }

    public static PartnerConfig getInstance(Context context) {
        if (instance == null) instance = new PartnerConfig(context);
        return instance;
    }

    /**
     * A null activityInfo counts as not a system app.
     */
    public static boolean isSystemPartner(ResolveInfo resolveInfo) {
        ActivityInfo activityInfo = resolveInfo.activityInfo;
        boolean IS_SYSTEM = activityInfo != null &&
                (activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        return IS_SYSTEM;
    }

    public boolean isOutlineClippingDisabled() {
        return outlineClippingDisabled;
    }

    public boolean isStaticShadowsEnabled() {
        return useStaticShadows;
    }

    public final void loadFlags(PartnerResources resources, Context context) {
        // Without dynamic shadow support the partner resource is never consulted.
        if (ShadowSupport.supportsDynamicShadow()) {
            this.useStaticShadows = false;
            if (resources != null) {
                useStaticShadows = resources.getBoolean(LEANBACK_PREFER_STATIC_SHADOWS, false);
            }
        } else {
            this.useStaticShadows = true;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Low-RAM devices default to disabled clipping; a partner boolean replaces this default in
        // either direction.
        this.outlineClippingDisabled = activityManager.isLowRamDevice();
        if (resources != null) {
            outlineClippingDisabled = resources.getBoolean(LEANBACK_OUTLINE_CLIPPING_DISABLED,
                    outlineClippingDisabled);
        }
    }

    // Uses the resources of the first system app that handles the partner customization broadcast.
    public final PartnerResources findPartnerResources(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Resources partnerResources = null;
        String partnerResourcePackageName = null;
        Intent partnerIntent = new Intent(LEANBACK_ACTION);
        List<ResolveInfo> partnerReceivers = packageManager.queryBroadcastReceivers(
                partnerIntent, 0);

        // An empty receiver list leaves partnerResources null, so the method returns null and
        // loadFlags keeps the defaults.
        for (ResolveInfo info : partnerReceivers) {
            // The package name changes on each pass, but the loop breaks right after the first
            // success, so the returned pair always matches.
            partnerResourcePackageName = info.activityInfo.packageName;
            if (partnerResourcePackageName != null && isSystemPartner(info)) {
                try {
                    // A missing package is skipped silently and the loop tries the next receiver.
                    partnerResources = packageManager.getResourcesForApplication(
                            partnerResourcePackageName);
                } catch (PackageManager.NameNotFoundException e) {
                }
            }
            if (partnerResources != null) {
                break;
            }
        }
        return partnerResources != null
                ? new PartnerResources(partnerResources, partnerResourcePackageName) : null;
    }

    public static class PartnerResources {
        public Resources resources;
        public String packageName;

        public PartnerResources(Resources resources, String packageName) {
            this.resources = resources;
            this.packageName = packageName;
        }

        public boolean getBoolean(String resourceName, boolean defaultValue) {
            // getIdentifier returns 0 when the partner has no such bool; for example, a missing
            // leanback_prefer_static_shadows yields the default false.
            int resourceId = resources.getIdentifier(resourceName, "bool", packageName);
            return resourceId > 0 ? resources.getBoolean(resourceId) : defaultValue;
        }
    }
}
