/*
 * Dashboard sections, each mapped to resources by its ordinal through parallel arrays of title
 * strings, summary strings and three icon sets. getLabel, getUpperTitle and getFullTitle build
 * display text from those strings, the icon getters pick one of the sets, and fromOrdinal and
 * fromName turn stored values back into sections. Each array must stay in the exact order of the
 * constants, so a section added or moved needs a matching entry in every array.
 */
package app.defaults;

import app.display.DrawableLoader;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.iptvsharp.app.R;

import app.util2.StringUtils;

public enum DashboardSection {
    premium, sync, parentcontrol, settings,

    bookmarks, history, listplaylist, playlist, listepg, epg, channel,
    wizard, notifications, search_channel, search_program,
    playlist_general, file_manager;

    /**
     * Each of the five arrays holds 17 entries, one per constant in declaration order, and is read
     * as array[ordinal()].
     */
    public static final int[] titleIds = new int[]{
            R.string.premium, R.string.sync, R.string.parentcontrol, R.string.settings,

            R.string.bookmarks, R.string.history, R.string.playlists, R.string.empty, R.string.epgs, R.string.empty, R.string.empty,
            R.string.wizards, R.string.notifications, R.string.search, R.string.search, R.string.general, R.string.file
    };

    public static final int[] summaryIds = new int[]{
            R.string.version, R.string.empty, R.string.empty, R.string.of_app,

            R.string.of_use, R.string.of_view, R.string.manager, R.string.empty, R.string.manager, R.string.empty, R.string.empty,
            R.string.manager, R.string.manager, R.string.of_channels, R.string.of_program, R.string.playlist, R.string.manager
    };

    public static final int[] iconIds = new int[]{
            R.drawable.ic_dashboard_premium, R.drawable.ic_dashboard_sync, R.drawable.ic_dashboard_parentalcontrol_off, R.drawable.ic_dashboard_settings,

            R.drawable.ic_dashboard_bookmarks, R.drawable.ic_dashboard_history, R.drawable.ic_dashboard_playlists, R.drawable.ic_dashboard_playlist, R.drawable.ic_dashboard_epgs, R.drawable.ic_dashboard_epg, R.drawable.ic_dashboard_channel, R.drawable.ic_dashboard_wizard,
            R.drawable.ic_dashboard_notifications, R.drawable.ic_dashboard_search_channel, R.drawable.ic_dashboard_search_program, R.drawable.ic_dashboard_playlist, R.drawable.ic_dashboard_filemanager
    };

    public static final int[] tvIconIds = new int[]{
            R.drawable.tv_dashboard_premium, R.drawable.tv_dashboard_sync, R.drawable.tv_dashboard_parentalcontrol_off, R.drawable.ic_dashboard_settings,

            R.drawable.tv_dashboard_bookmarks, R.drawable.tv_dashboard_history, R.drawable.tv_dashboard_playlists, R.drawable.tv_dashboard_playlist, R.drawable.tv_dashboard_epgs, R.drawable.tv_dashboard_epg, R.drawable.ic_dashboard_channel, R.drawable.tv_dashboard_wizard,
            R.drawable.tv_dashboard_notifications, R.drawable.tv_dashboard_search, R.drawable.tv_dashboard_search, R.drawable.tv_dashboard_playlist, R.drawable.tv_dashboard_filemanager
    };

    public static final int[] tvAltIconIds = new int[]{
            R.drawable.tv_dashboard_premium, R.drawable.tv_dashboard_sync, R.drawable.tv_dashboard_parentalcontrol_off, R.drawable.ic_dashboard_settings,

            R.drawable.channel_bookmark, R.drawable.channel_history, R.drawable.channel_playlists, R.drawable.channel_playlist, R.drawable.tv_dashboard_epg, R.drawable.tv_dashboard_epg, R.drawable.ic_dashboard_channel, R.drawable.tv_dashboard_wizard,
            R.drawable.tv_dashboard_notifications, R.drawable.tv_dashboard_search, R.drawable.tv_dashboard_search, R.drawable.channel_playlist, R.drawable.tv_dashboard_search
    };

    /**
     * Returns a new array in declaration order, so changes to it never touch the enum.
     */
    public static DashboardSection[] allSections() {
        return new DashboardSection[]{premium, sync, parentcontrol, settings, bookmarks, history, listplaylist, playlist, listepg, epg, channel,
                wizard, notifications, search_channel, search_program, playlist_general, file_manager};
    }

    /**
     * Any out-of-range ordinal, including a negative one, throws inside values() indexing, and
     * that is caught and returned as null.
     */
    public static DashboardSection fromOrdinal(int ordinal) {
        try {
            return values()[ordinal];
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * An unknown name or null makes valueOf throw. The exception is printed and null is returned.
     */
    public static DashboardSection fromName(String name) {
        try {
            return valueOf(name);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Uses the summary string lowercased. For example, bookmarks gives the of_use text.
     */
    public String getLabel(Context context) {
        return context.getString(summaryIds[ordinal()]).toLowerCase();
    }

    /**
     * Reads tvAltIconIds. For bookmarks, this gives channel_bookmark instead of the dashboard
     * icon.
     */
    public int getSmallIconRes() {
        return tvAltIconIds[ordinal()];
    }

    public int getTvIconRes() {
        return tvIconIds[ordinal()];
    }

    public int getIconRes() {
        return iconIds[ordinal()];
    }

    public Drawable getIcon(Context context) {
        return DrawableLoader.Images.getDrawable(context, getTvIconRes());
    }

    public String getDisplayName() {
        return this.toString();
    }

    public String getUpperTitle(Context context) {
        return context.getString(titleIds[ordinal()]).toUpperCase();
    }

    /**
     * True only for premium, sync, parentcontrol and settings, the four constants declared up to
     * settings.
     */
    public boolean isBeforeSettings() {
        return ordinal() <= DashboardSection.settings.ordinal();
    }

    /**
     * Sections whose summary is manager (listplaylist, listepg, wizard, notifications) show the
     * title alone. file_manager and every other section get the title plus a space and the
     * lowercased summary, e.g. the bookmarks title followed by the of_use text, passed to
     * StringUtils.capitalize.
     */
    public String getFullTitle(Context context) {
        if (summaryIds[ordinal()] == R.string.manager && this != file_manager)
            return StringUtils.capitalize(getUpperTitle(context));
        else
            return StringUtils.capitalize(getUpperTitle(context) + " " + getLabel(context));
    }

    /**
     * False for playlist, epg, channel, sync and parentcontrol.
     */
    public boolean isHideable() {
        return this != playlist && this != epg && this != channel && this != sync && this != parentcontrol;
    }
}
