/*
 * Maps the saved theme index (pref "app_theme", default 1) onto three parallel arrays of theme
 * names, touch styles and TV styles. It also resolves theme attributes to colors or resource ids
 * and colors a SwipeRefreshLayout. One index reads all three arrays, so they must keep the same
 * length and order. An index outside 0..6 throws ArrayIndexOutOfBoundsException.
 */
package app.common;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.iptvsharp.app.R;
import com.calrinor.iptv.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public abstract class ThemeUtils {

    /**
     * Position i here, in touchThemeStyles and in tvThemeStyles describes the same theme;
     * reordering one array alone mismatches names and styles.
     */
    public static int[] themeNameResIds = {
            R.string.theme_green,
            R.string.theme_bluegray,
            R.string.theme_gray,
            R.string.theme_teal,
            R.string.theme_brown,
            R.string.theme_lightblue,
            R.string.theme_black
    };
    public static int[] touchThemeStyles = {
            R.style.Theme_Touch_Green,
            R.style.Theme_Touch_BlueGray,
            R.style.Theme_Touch_Gray,
            R.style.Theme_Touch_Teal,
            R.style.Theme_Touch_Brown,
            R.style.Theme_Touch_Blue,
            R.style.Theme_Touch_Black
    };
    public static int[] tvThemeStyles = {
            R.style.Theme_TV_Base,
            R.style.Theme_TV_BlueGray,
            R.style.Theme_TV_Gray,
            R.style.Theme_TV_Teal,
            R.style.Theme_TV_Brown,
            R.style.Theme_TV_Blue,
            R.style.Theme_TV_Black
    };

    public static int getTvThemeStyle() {
        int theme = getCurrentTheme();
        return tvThemeStyles[theme];
    }

    /**
     * Names come back in array order, so a picked position can be passed straight to
     * setCurrentTheme.
     */
    public static String[] getThemeNames() {
        Context context = BaseApplication.getInstance().getApplicationContext();
        List<String> res = new ArrayList<>();
        for (int resId : themeNameResIds) {
            res.add(context.getResources().getString(resId));
        }
        return res.toArray(new String[0]);
    }

    public static int getTouchThemeStyle() {
        int theme = getCurrentTheme();
        return touchThemeStyles[theme];
    }

    /**
     * When the attribute is not defined, resolveAttrResourceId gives -1 and getColor throws, so
     * the fallback color resource is used.
     */
    public static int getAttrColor(Context context, int attr, int fallback) {
        try {
            return ContextCompat.getColor(context, resolveAttrResourceId(context, attr));
        } catch (Exception e) {
            e.printStackTrace();
            return ContextCompat.getColor(context, fallback);
        }
    }

    public static String getThemeName(Context context) {
        int theme = getCurrentTheme();
        return context.getResources().getString(themeNameResIds[theme]);
    }

    public static int resolveAttrResourceId(Context context, int attr) {
        TypedValue resolvedAttr = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, resolvedAttr, true)) {
            return resolvedAttr.resourceId;
        } else {
            // -1 marks an attribute the current theme does not define.
            return -1;
        }
    }

    /**
     * Reads attr from the TV style of the saved theme, not from context's own theme, and returns
     * fallback when that style leaves attr unset.
     */
    public static int resolveStyleAttr(Context context, int attr, int fallback) {
        TypedArray theme = context.obtainStyledAttributes(
                getTvThemeStyle(), new int[]{attr}
        );
        int resId = theme.getResourceId(0, fallback);
        // The TypedArray is recycled after reading; resId was copied out before this, so it stays
        // valid.
        theme.recycle();
        return resId;
    }

    public static int getCurrentTheme() {
        // The default of 1 selects the second entry of each array when no theme has been saved.
        return AppSettings.getIntPref("app_theme", 1);
    }

    public static void setCurrentTheme(int currentTheme) {
        AppSettings.setIntPref("app_theme", currentTheme);
    }

    public static void styleSwipeRefresh(SwipeRefreshLayout swipeRefreshLayout) {
        if (swipeRefreshLayout != null) {
            Context context = swipeRefreshLayout.getContext();
            int bg = ThemeUtils.getAttrColor(
                    context, R.attr.colorSwipeBackground, R.color.white_soft
            );
            int accent = ThemeUtils.getAttrColor(
                    context, R.attr.colorSwipe, R.color.black_soft
            );
            // Turns off the pull gesture, so the layout only shows the spinner when refreshing is
            // triggered in code, until it is enabled again elsewhere.
            swipeRefreshLayout.setEnabled(false);
            swipeRefreshLayout.setColorSchemeColors(accent);
            swipeRefreshLayout.setProgressBackgroundColorSchemeColor(bg);
        }
    }

}
