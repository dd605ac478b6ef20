/*
 * Lists the screens the app can open at start and maps each one to a display string, with lookups
 * by position or by name that fall back to the dashboard instead of throwing.
 */
package app.display;

import android.content.Context;

import com.iptvsharp.app.R;

import app.util2.StringUtils;

public enum BootMode {
    dashboard,
    history,
    bookmark,
    playlists,
    lastplaylist,
    lastchannel;

    /**
     * String ids in ordinal order: getTitle indexes this array by ordinal(), so adding or
     * reordering a constant needs a matching entry here.
     */
    public static final int[] titleIds = new int[] {
            R.string.dashboard,        //  0 : dashboard
            R.string.history,          //  1 : history
            R.string.bookmarks,        //  2 : bookmarks
            R.string.playlists,        //  3 : playlists
            R.string.modebootload_lastplaylist, //  4 : last playlist
            R.string.modebootload_lastchannel,  //  5 : last channel
    };

    public static String[] getTitles(Context context) {
        return StringUtils.getStrings(context, titleIds);
    }

    public static BootMode[] allValues() {
        return new BootMode[] {
                dashboard,
                history,
                bookmark,
                playlists,
                lastplaylist,
                lastchannel,
        };
    }

    public String getTitle(Context context) {
        return context.getString(titleIds[ordinal()]);
    }

    public String getName() {
        return name();
    }

    public static BootMode getDefault() {
        return BootMode.dashboard;
    }

    /**
     * Out-of-range indexes such as 6 or -1 are caught and give dashboard.
     */
    public static BootMode ofIndex(int index) {
        try {
            return BootMode.values()[index];
        } catch (Exception e) {
            e.printStackTrace();
            return getDefault();
        }
    }

    /**
     * valueOf is case-sensitive, so "History" or null also yields dashboard.
     */
    public static BootMode parse(String name) {
        try {
            return BootMode.valueOf(name);
        } catch (Exception e) {
            e.printStackTrace();
            return getDefault();
        }
    }
}
