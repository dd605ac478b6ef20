/*
 * Turns item icons on or off for a menu. AppCompat menus are set directly, and other menu types
 * through reflection. The four other public methods only forward to setIconsVisible.
 */
package app.menu;

import android.view.Menu;

import androidx.appcompat.view.menu.MenuBuilder;

import java.lang.reflect.Method;

/**
 * Shows the icons of overflow and popup menu items, which Android hides by default.
 */
public class MenuUtils {

    public static void setIconsVisible(Menu menu, boolean visible) {
        // A null menu does nothing.
        if (menu instanceof MenuBuilder) {
            ((MenuBuilder) menu).setOptionalIconsVisible(visible);
        } else if (menu != null) {
            // The framework's own menu class has the same hidden method.
            try {
                Method method = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", boolean.class);
                method.setAccessible(true);
                method.invoke(menu, visible);
            } catch (Exception e) {
                // When a menu class lacks the method, the failure is only logged and its icons
                // stay as they were.
                e.printStackTrace();
            }
        }
    }

    public static void setOptionalIconsVisible(Menu menu, boolean visible) {
        setIconsVisible(menu, visible);
    }

    public static void applyMenuFlags(Menu menu, boolean visible) {
        setIconsVisible(menu, visible);
    }

    public static void setup(Menu menu, boolean visible) {
        setIconsVisible(menu, visible);
    }

    public static void apply(Menu menu, boolean visible) {
        setIconsVisible(menu, visible);
    }
}
