/*
 * Gathers several alias entry points that all load a drawable resource the same way, by forwarding
 * to Images.getDrawable, so callers using any of these names get identical results.
 */
package app.display;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class DrawableLoader {

    // Other names callers use for Images.getDrawable.
    public static Drawable load(Context context, int resId) { return Images.getDrawable(context, resId); }
    public static Drawable getDrawable(Context context, int resId) { return Images.getDrawable(context, resId); }

    // Other names callers use for Images.getDrawable (app/options, app/folderbrowser).
    public static class IndexedEntry {
        public static Drawable getDrawable(Context context, int resId) { return Images.getDrawable(context, resId); }
        public static Drawable loadDrawable(Context context, int resId) { return Images.getDrawable(context, resId); }
    }

    public static class GuidedActionIcons {
        public static Drawable resolve(Context context, int resId) { return Images.getDrawable(context, resId); }
    }

    /**
     * The only member that does the loading; every other method here delegates to it.
     */
    public static class Images {

        public static Drawable getDrawable(Context context, int resId) {
            // Context.getDrawable applies the context's theme and throws
            // Resources.NotFoundException for an id with no resource.
            return context.getDrawable(resId);
        }
    }
}
