/*
 * Describes the channel-card layouts a list can use, keeping four parallel arrays of title, icon,
 * column count and card width resources, all indexed by the constant's ordinal. Lookups by index
 * or name fall back to col3 on bad input.
 */
package app.display;

import android.content.Context;

import com.iptvsharp.app.R;

public enum ColumnMode {
    col1,
    col2,
    col3,
    icon;

    /**
     * Each array here must stay in declaration order and match the length of values(), or
     * getTitle, getColumnCount and getWidthPx pick the wrong entry or throw.
     */
    public static final int[] titleIds = new int[] {
            R.string.modeview_1col,  // col1
            R.string.modeview_2col,  // col2
            R.string.modeview_3col,  // col3
            R.string.modeview_icon,  // icon
    };

    public static int[] getTitleIds() {
        return titleIds;
    }

    public static final int[] iconIds = new int[] {
            R.drawable.ic_menu_modeview_list,  // col1
            R.drawable.ic_menu_modeview_grid,  // col2
            R.drawable.ic_menu_modeview_list,  // col3
            R.drawable.ic_menu_modeview_icons, // icon
    };

    /**
     * The icon layout packs six cards per row, twice the col3 count.
     */
    public static final int[] columnCounts = new int[] {
            1,  // col1
            2,  // col2
            3,  // col3
            6,  // icon
    };

    public static final int[] widthIds = new int[] {
            R.dimen.tv_base_card_playlistchannel1_width,  // col1
            R.dimen.tv_base_card_playlistchannel2_width,  // col2
            R.dimen.tv_base_card_playlistchannel_width,   // col3
            R.dimen.tv_base_card_playlistchannel_width_short,   // icon
    };

    public static ColumnMode[] allValues() {
        return new ColumnMode[] {
                col1, col2, col3, icon,
        };
    }

    public String getTitle(Context context) {
        return context.getString(titleIds[ordinal()]);
    }

    public String getName() {
        return name();
    }

    public int getColumnCount() {
        return columnCounts[ordinal()];
    }

    /**
     * getDimensionPixelSize converts the dimension resource to whole pixels for the current screen
     * density.
     */
    public int getWidthPx(Context context) {
        return context.getResources().getDimensionPixelSize(
                widthIds[ordinal()]);
    }

    public static ColumnMode getDefault() {
        return col3;
    }

    /**
     * An index such as 4 or -1 is caught and yields col3.
     */
    public static ColumnMode ofIndex(int index) {
        try {
            return ColumnMode.values()[index];
        } catch (Exception e) {
            e.printStackTrace();
            return getDefault();
        }
    }

    public static ColumnMode parse(String name) {
        try {
            return ColumnMode.valueOf(name);
        } catch (Exception e) {
            e.printStackTrace();
            return getDefault();
        }
    }

}
