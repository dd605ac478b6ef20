package app.display;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class DrawableLoader {

    public static class Images {

        /**
         * Context.getDrawable applies the context's theme and throws Resources.NotFoundException
         * for an unknown id.
         */
        public static Drawable getDrawable(Context context, int resId) {
            return context.getDrawable(resId);
        }
    }
}
