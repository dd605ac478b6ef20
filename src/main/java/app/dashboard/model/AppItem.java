/*
 * Wraps an installed app's PackageInfo as an APP-kind item, copying its package name into a plain
 * field when constructed.
 */
package app.dashboard.model;

import android.content.pm.PackageInfo;

import java.io.Serializable;

public class AppItem extends ItemBase implements Serializable {
    /**
     * Transient, so a deserialized item has no PackageInfo and only packageName identifies the
     * app.
     */
    public transient PackageInfo packageInfo;
    public String packageName;

    public AppItem(PackageInfo packageInfo) {
        super(ItemKind.APP);
        this.packageInfo = packageInfo;
        this.packageName = packageInfo.packageName;
    }

    public PackageInfo getPackageInfo() {
        return packageInfo;
    }

    public String getPackageName() {
        return packageName;
    }

}
