/*
 * Turns a resource id into an android.resource URI built from its package, type and entry names,
 * so other apps can load the resource by address.
 */
package app.util2;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

/**
 * Addresses of the app's own resources for other apps (e.g. the TV home screen).
 */
public abstract class ResourceUtils {

    /**
     * android.resource://package/type/name of a resource.
     */
    public static Uri getResourceUri(Context context, int resId) {
        Resources res = context.getResources();
        return new Uri.Builder()
                .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(res.getResourcePackageName(resId))
                .appendPath(res.getResourceTypeName(resId))
                .appendPath(res.getResourceEntryName(resId))
                .build();
    }
}
