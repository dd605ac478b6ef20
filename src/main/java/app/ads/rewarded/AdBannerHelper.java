/*
 * Entry points for showing and hiding a banner; both method bodies are empty.
 */
package app.ads.rewarded;

import android.app.Activity;
import android.widget.FrameLayout;

public abstract class AdBannerHelper {

    public static void showBanner(Activity activity, FrameLayout bottomNavigation) {
    }

    public static void hideBanner(FrameLayout bottomNavigation) {
    }
}
