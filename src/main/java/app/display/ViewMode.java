/*
 * Defines the list, grid and icon display modes, keeping ordinal-indexed title and icon ids and
 * reading per-orientation column counts and column arrays from app resources. It also fills an
 * options submenu with one checkable item per mode, and resolves saved indexes or names back to a
 * mode, falling back to list.
 */
package app.display;

import android.content.Context;
import android.content.res.Configuration;
import android.view.MenuItem;
import android.view.SubMenu;

import com.iptvsharp.app.R;
import com.calrinor.iptv.BaseApplication;

public enum ViewMode {
    list,
    grid,
    icons;

    /**
     * titleIds and iconIds are read by ordinal() and by menu position in buildMenu, so both must
     * follow the declaration order of the constants.
     */
    public static final int[] titleIds = new int[] {
            R.string.modeview_list,  // list
            R.string.modeview_grid,  // grid
            R.string.modeview_icon,  // icons
    };

    public static int[] getTitleIds() {
        return titleIds;
    }

    public static final int[] iconIds = new int[] {
            R.drawable.ic_menu_modeview_list,    // list
            R.drawable.ic_menu_modeview_grid,    // grid
            R.drawable.ic_menu_modeview_icons,   // icons
    };

    public static int[] getIconIds() {
        return iconIds;
    }

    public static ViewMode[] allValues() {
        return new ViewMode[] {
                list, grid, icons,
        };
    }

    public String getTitle(Context context) {
        return context.getString(titleIds[ordinal()]);
    }

    public String getName() {
        return name();
    }

    public int getIconRes() {
        return iconIds[ordinal()];
    }

    /**
     * Any orientation other than landscape, including undefined, uses the portrait integer
     * resources; the default branches return 1, but the three constants never reach them.
     */
    public int getColumnCount(int orientation) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            switch (this) {
                case list:
                    return BaseApplication.getIntRes(R.integer.column_list_landscape_default);
                case grid:
                    return BaseApplication.getIntRes(R.integer.column_grid_landscape_default);
                case icons:
                    return BaseApplication.getIntRes(R.integer.column_icon_landscape_default);
                default:
                    return 1;
            }
        } else {
            switch (this) {
                case list:
                    return BaseApplication.getIntRes(R.integer.column_list_portrait_default);
                case grid:
                    return BaseApplication.getIntRes(R.integer.column_grid_portrait_default);
                case icons:
                    return BaseApplication.getIntRes(R.integer.column_icon_portrait_default);
                default:
                    return 1;
            }
        }
    }

    /**
     * Returns an array resource id chosen by mode and orientation, with the portrait branch again
     * covering every non-landscape value.
     */
    public int getColumnArrayRes(int orientation) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            switch (this) {
                default:
                case list:
                    return R.array.column_playlistchannels_landscape_list;
                case grid:
                    return R.array.column_playlistchannels_landscape_grid;
                case icons:
                    return R.array.column_playlistchannels_landscape_icons;
            }
        } else {
            switch (this) {
                case list:
                    return R.array.column_playlistchannels_portrait_list;
                case grid:
                    return R.array.column_playlistchannels_portrait_grid;
                case icons:
                    return R.array.column_playlistchannels_portrait_icons;
                default:
                    return R.array.column_playlistchannels_landscape_list;
            }
        }
    }

    public static ViewMode getDefault() {
        return list;
    }

    /**
     * An out-of-range index such as 3 gives list.
     */
    public static ViewMode ofIndex(int index) {
        try {
            return ViewMode.values()[index];
        } catch (Exception e) {
            e.printStackTrace();
            return getDefault();
        }
    }

    /**
     * Case-sensitive; an unknown or null name gives list.
     */
    public static ViewMode parse(String name) {
        try {
            return ViewMode.valueOf(name);
        } catch (Exception e) {
            e.printStackTrace();
            return getDefault();
        }
    }

    /**
     * menu must already carry a submenu, which is cleared and refilled on each call. Item ids are
     * base plus the ordinal, so with base 100 the grid item gets id 101 and a handler can recover
     * the mode with ofIndex(id - base).
     */
    public static SubMenu buildMenu(Context context, MenuItem menu, int base, ViewMode current) {
        SubMenu sub = menu.getSubMenu();
        sub.clear();
        sub.setHeaderTitle(context.getString(R.string.modeorder));
        for (int i = 0; i < values().length; i++) {
            MenuItem mi = sub.add(base, base + i, i, values()[i].getTitle(context));
            mi.setIcon(ViewMode.getIconIds()[i]);
            if (i == current.ordinal()) mi.setChecked(true);
        }
        // Exclusive checkable group, so only the current mode shows as selected, like radio
        // buttons.
        sub.setGroupCheckable(base, true, true);
        return sub;
    }
}
