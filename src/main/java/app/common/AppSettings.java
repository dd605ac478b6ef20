/*
 * Persists the app's user settings as typed key/value pairs in the application's default
 * SharedPreferences, through static getters and setters that the rest of the app calls by class
 * name. Every accessor goes through the generic get/set helpers at the top, which resolve the
 * preferences file from the application context on each call. Most settings are stored as
 * primitives, and enum-like settings are stored as strings and turned back into their types by
 * each type's own parse method. Defaults apply only while a key is absent, so the reset methods at
 * the end restore defaults just by removing keys. One flag, overrideFlag, lives only in process
 * memory and is never written to preferences.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.iptvsharp.app.R;
import com.calrinor.iptv.BaseApplication;

import app.defaults.PlayerSetting;

import app.display.BootMode;
import app.display.BrowsingMode;
import app.display.ColumnMode;
import app.display.IconBackground;
import app.display.IconGravity;
import app.display.PlayerAction;
import app.display.ScreenCorner;
import app.display.SortOrder;
import app.display.ViewMode;

import app.player2.QualityLevel;
import app.player2.ScaleMode;

import app.util2.DeviceInfo;
import app.util2.LocaleUtils;

import app.sync2.SyncSettings;

/**
 * Every member is static and there are no instance fields, so the class is used only through its
 * name.
 */
@SuppressWarnings("unused")
public abstract class AppSettings {

    /**
     * Held in a static field rather than in preferences, so it starts false in each new process
     * and is shared by all callers within the process.
     */
    public static boolean overrideFlag = false;

    /**
     * Delegates to SharedPreferences.getString. The default is returned only when the key is
     * absent.
     */
    public static String getStringPref(String key, String defaultValue) {
        return getPrefs().getString(key, defaultValue);
    }

    /**
     * apply() updates the in-memory map at once and writes to disk in the background, so a getter
     * called right after this sees the new value.
     */
    public static void setStringPref(String key, String value) {
        getPrefs().edit().putString(key, value).apply();
    }

    public static int getIntPref(String key, int defaultValue) {
        // Starting from the default means the catch path below returns it unchanged.
        int i = defaultValue;
        SharedPreferences prefs = getPrefs();
        try {
            i = prefs.getInt(key, defaultValue);
        } catch (Exception e) {
            // keep the default when the stored value has another type
        }
        return i;
    }

    public static void setIntPref(String key, int value) {
        getPrefs().edit().putInt(key, value).apply();
    }

    /**
     * The boxed Long default is unboxed for getLong, and the result is boxed again on return.
     */
    public static Long getLongPref(String key, Long defaultValue) {
        return getPrefs().getLong(key, defaultValue);
    }

    public static void setLongPref(String key, Long value) {
        getPrefs().edit().putLong(key, value).apply();
    }

    public static boolean getBoolPref(String key, boolean defaultValue) {
        return getPrefs().getBoolean(key, defaultValue);
    }

    public static void putBoolPref(String key, boolean value) {
        getPrefs().edit().putBoolean(key, value).apply();
    }

    public static float getFloatPref(String key, float defaultValue) {
        return getPrefs().getFloat(key, defaultValue);
    }

    public static void setFloatPref(String key, float value) {
        getPrefs().edit().putFloat(key, value).apply();
    }

    /**
     * All keys in this class share one file, the app's default preferences, so a key name used
     * here must not be reused elsewhere with another type.
     */
    public static SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(BaseApplication.getAppContext());
    }

    public static boolean hasPref(String key) {
        // Lets getters tell "never set" apart from "set to the default value", as getPlayerAspect
        // and the buffer getters need.
        return  getPrefs().contains(key);
    }

    public static boolean removePref(String key) {
        // Unlike the setters, this uses commit(), which writes synchronously and returns whether
        // the write succeeded. Each reset method below therefore performs one disk write per key.
        return getPrefs().edit().remove(key).commit();
    }

    // Settings-related
    public static Long getSyncTime() {
        // Default 0 means no sync time has been recorded. The value is returned boxed.
        return AppSettings.getLongPref("sync_time", 0L);
    }

    public static long getUpdateTime() {
        return getLongPref("update_time", 0L);
    }

    public static String getFilemanagerPath() {
        return getStringPref("filemanager_path", "");
    }

    public static boolean isModeApp() {
        // Defaults to true when unset. Use hasModeApp to learn whether the user ever chose a
        // value.
        return getBoolPref("mode_app", true);
    }


    public static boolean isShowSourceUrl() {
        return getBoolPref("show_sourceurl", true);
    }

    public static boolean isGeneralPlaylistNormalizeIcon() {
        return getBoolPref("generalplaylist_normalizeicon", false);
    }

    public static String getPlayerModeDefault() {
        // The fallback PlayerSetting.defaultPlayer() is evaluated on every call, even when a value
        // is stored.
        return AppSettings.getStringPref("playermode_default", PlayerSetting.defaultPlayer());
    }

    public static int getPlayerAutoCloseChannels() {
        // Shares the 15 default with player_autoclose_controls. The setters take seconds.
        return getIntPref("player_autoclose_channels", 15);
    }

    public static int getPlayerAutoCloseControls() {
        return getIntPref("player_autoclose_controls", 15);
    }

    public static int getPlayerHistoryItems() {
        return AppSettings.getIntPref("player_historyitems", 2);
    }

    public static boolean isPlayerLandscape() {
        return getBoolPref("player_landscape", false);
    }

    public static IconGravity getPlayerTime() {
        // An unset key passes "" to IconGravity.parse, so the unset result is whatever parse
        // returns for an empty string.
        return IconGravity.parse(getStringPref("player_time", ""));
    }

    public static boolean isHistorySave() {
        return getBoolPref("history_save", true);
    }

    public static int getHistorySaveItems() {
        return getIntPref("history_save_items", 50);
    }

    public static boolean isAlwaysEnabled() {
        // Reads no preference and returns true unconditionally.
        return true;
    }

    public static boolean isEpgRefreshOnPlaylistChange() {
        return getBoolPref("epg_refreshonplaylistchange", false);
    }

    public static boolean isPreferedLangAudio() {
        return getBoolPref("prefered_lang_audio", true);
    }

    public static boolean isPreferedLangText() {
        return getBoolPref("prefered_lang_text", true);
    }

    public static void setEpgRefreshOnPlaylistChange(boolean refresh) {
        putBoolPref("epg_refreshonplaylistchange", refresh);
    }

    public static void setPreferedLangAudio(boolean use) {
        putBoolPref("prefered_lang_audio", use);
    }

    public static void setPreferedLangText(boolean use) {
        putBoolPref("prefered_lang_text", use);
    }

    public static void setSyncTime(long time) {
        setLongPref("sync_time", time);
    }

    public static void setUpdateTime(long time) {
        setLongPref("update_time", time);
    }

    public static void setFilemanagerPath(String path) {
        setStringPref("filemanager_path", path);
    }

    public static void clearFilemanagerPath() {
        removePref("filemanager_path");
    }

    public static void setShowSourceUrl(boolean value) {
        putBoolPref("show_sourceurl", value);
    }

    public static void setGeneralPlaylistNormalizeIcon(boolean value) {
        putBoolPref("generalplaylist_normalizeicon", value);
    }

    public static void setPlayerModeDefault(String mode) {
        setStringPref("playermode_default", mode);
    }

    public static void setPlayerAutoCloseChannels(int seconds) {
        AppSettings.setIntPref("player_autoclose_channels", seconds);
    }

    public static void setPlayerAutoCloseControls(int seconds) {
        AppSettings.setIntPref("player_autoclose_controls", seconds);
    }

    public static void setPlayerHistoryItems(int items) {
        AppSettings.setIntPref("player_historyitems", items);
    }

    public static void setPlayerLandscape(boolean is) {
        putBoolPref("player_landscape", is);
    }

    public static void setPlayerTime(IconGravity what) {
        // Stored with getKey(), the form IconGravity.parse reads back in getPlayerTime.
        AppSettings.setStringPref("player_time", what.getKey());
    }

    public static void setHistorySaveItems(int items) {
        AppSettings.setIntPref("history_save_items", items);
    }

    public static void setHistorySave(boolean is) {
        putBoolPref("history_save", is);
    }

    public static boolean isLoadOnStart() {
        return getBoolPref("load_onstart", false);
    }

    public static void setLoadOnStart(boolean value) {
        putBoolPref("load_onstart", value);
    }

    // Mode Player (Settings)
    public static boolean isAudioSoftware() {
        return getBoolPref("audio_software", false);
    }

    public static void setAudioSoftware(boolean value) {
        putBoolPref("audio_software", value);
    }

    public static boolean isPlayerSleepOnPause() {
        return getBoolPref("player_sleeponpause", false);
    }

    public static void setPlayerSleepOnPause(boolean is) {
        putBoolPref("player_sleeponpause", is);
    }

    public static String getPlayerUserAgent() {
        // The default agent string applies only until a value is stored.
        return getStringPref("player_useragent", "Iptv Client");
    }

    public static void setPlayerUserAgent(String agent) {
        setStringPref("player_useragent", agent);
    }

    /**
     * Starts as null and is set on both branches below, so the null is never returned from this
     * method itself.
     */
    public static ScaleMode getPlayerAspect() {
        ScaleMode q = null;
        // When the key exists, the stored name goes to ScaleMode.fromName. When it is absent,
        // getDefaultMode() is used, so a missing key never reaches fromName.
        if (hasPref("player_aspect")) {
            String vqname = getStringPref("player_aspect","");
            q = ScaleMode.fromName(vqname);
        }
        else q = ScaleMode.getDefaultMode();
        return q;
    }

    public static void setPlayerAspect(ScaleMode aspect) {
        // Stored with name(), matching the ScaleMode.fromName lookup in getPlayerAspect.
        AppSettings.setStringPref("player_aspect", aspect.name());
    }

    public static Float getDensity() {
        // 0.0f is the sentinel for "no density override", which formatDensity shows as off.
        return getFloatPref("density", 0.0f);
    }

    public static String formatDensity(Context context) {
        Float value = getDensity();
        // The boxed Float is unboxed for the comparison. For example, 0.0 yields the "off" string
        // resource, and 1.5 yields "1.5".
        if (value == 0) {
            return context.getString(R.string.off);
        } else {
            return value.toString();
        }
    }

    public static void setDensity(final Context ca, final Float value) {
        setFloatPref("density", value);
    }

    public static String getEpgPreferLocale(Context ctx) {
        // The default is the language code of the locale that LocaleUtils returns for ctx, for
        // example "en" for an English locale. It applies only while epg_preferlocale is unset.
        return getStringPref("epg_preferlocale", LocaleUtils.getLocale(ctx).getLanguage());
    }

    public static void setEpgPreferLocale(String locale) {
        setStringPref("epg_preferlocale", locale);
    }

    public static SortOrder getGeneralPlaylistModeOrder() {
        // As with the other enum getters, an unset key passes "" to parse.
        return SortOrder.parse(getStringPref("generalplaylist_modeorder", ""));
    }

    public static SortOrder getBookmarkModeOrder() {
        return SortOrder.parse(getStringPref("bookmark_modeorder", ""));
    }

    public static SortOrder getHistoryModeOrder() {
        return SortOrder.parse(getStringPref("history_modeorder", ""));
    }

    public static void setHistoryModeOrder(SortOrder order) {
        // Sort orders are stored with getKey(), the same form SortOrder.parse reads back.
        AppSettings.setStringPref("history_modeorder", order.getKey());
    }

    public static void setGeneralPlaylistModeOrder(SortOrder order) {
        setStringPref("generalplaylist_modeorder", order.getKey());
    }

    public static void setBookmarkModeOrder(SortOrder order) {
        setStringPref("bookmark_modeorder", order.getKey());
    }

    public static BootMode getModeBootload() {
        return BootMode.parse(getStringPref("mode_bootload", ""));
    }

    public static void setModeBootload(BootMode mode) {
        // Boot modes are stored with getName(), and getModeBootload parses them back with
        // BootMode.parse.
        AppSettings.setStringPref("mode_bootload", mode.getName());
    }

    public static ViewMode getHistoryModeView() {
        return ViewMode.parse(getStringPref("history_modeview", ""));
    }

    public static void setHistoryModeView(ViewMode mode) {
        AppSettings.setStringPref("history_modeview", mode.getName());
    }

    public static void setPlayerActionLeft(PlayerAction action) {
        setStringPref("modeplayeraction_left", action.name());
    }

    public static void setPlayerActionRight(PlayerAction action) {
        setStringPref("modeplayeraction_right", action.name());
    }

    public static void setPlayerActionUp(PlayerAction action) {
        setStringPref("modeplayeraction_up", action.name());
    }

    public static void setPlayerActionDown(PlayerAction action) {
        // The key is spelled "dwn". getPlayerActionDown and resetPlayerActions use the same
        // spelling, so all three must change together.
        setStringPref("modeplayeraction_dwn", action.name());
    }

    public static void setPlayerActionOk(PlayerAction action) {
        setStringPref("modeplayeraction_ok", action.name());
    }

    public static void setPlayerActionMenu(PlayerAction action) {
        setStringPref("modeplayeraction_menu", action.name());
    }

    public static void setPlayerActionSwipeLeft(PlayerAction action) {
        // The key shares the "modeplayeraction_touch_" prefix with the corner keys built by
        // touchKey, but it carries no corner name or number.
        setStringPref("modeplayeraction_touch_swipeleft", action.name());
    }

    public static void setPlayerActionSwipeRight(PlayerAction action) {
        setStringPref("modeplayeraction_touch_swiperight", action.name());
    }

    public static void setTouchAction(String position, PlayerAction action) {
        // position is appended as is. For example, "leftup1" writes the same key that
        // touchKey(ScreenCorner.leftup, 1) builds, so this can set a corner zone directly.
        setStringPref("modeplayeraction_touch_".concat(position), action.name());
    }

    public static String getLanguage2() {
        // An empty string is returned when no language is stored.
        return AppSettings.getStringPref("language", "");
    }

    public static void setLanguage(String language) {
        AppSettings.setStringPref("language", language);
    }

    // Settings-related (cont.)
    public static boolean isVlcTweak() {
        return getBoolPref("vlc_tweak", false);
    }

    public static void setVlcTweak(boolean tweak) {
        putBoolPref("vlc_tweak", tweak);
    }

    public static void setPlayerVlcBuffer(QualityLevel qual) {
        // Buffer levels are stored by name(), which getPlayerVlcBuffer parses back with
        // QualityLevel.fromName.
        setStringPref("player_vlc_buffer", qual.name());
    }

    public static void setPlayerExoBuffer(QualityLevel qual) {
        setStringPref("player_exo_buffer", qual.name());
    }

    public static QualityLevel getPlayerVlcBuffer() {
        QualityLevel q = null;
        // Same pattern as getPlayerAspect: an absent key yields getDefaultQuality(), and a present
        // key is resolved by name.
        if (hasPref("player_vlc_buffer")) {
            String vqname = getStringPref("player_vlc_buffer","");
            q = QualityLevel.fromName(vqname);
        }
        else q = QualityLevel.getDefaultQuality();
        return q;
    }

    public static QualityLevel getPlayerExoBuffer() {
        QualityLevel q = null;
        // Uses its own key, separate from the VLC buffer, so the two players keep independent
        // buffer levels with the same default.
        if (hasPref("player_exo_buffer")) {
            String vqname = getStringPref("player_exo_buffer","");
            q = QualityLevel.fromName(vqname);
        }
        else q = QualityLevel.getDefaultQuality();
        return q;
    }

    public static boolean isVlcHw() {
        return getBoolPref("vlc_hw", false);
    }

    public static void setVlcHw(boolean hw) {
        putBoolPref("vlc_hw", hw);
    }

    public static boolean isAllowBrightness() {
        // Brightness and volume gestures default to allowed. resetTouchActions removes both keys,
        // which restores that default.
        return getBoolPref("allow_brightness", true);
    }

    public static void setAllowBrightness(boolean value) {
        putBoolPref("allow_brightness", value);
    }

    public static boolean isAllowVolume() {
        return getBoolPref("allow_volume", true);
    }

    public static void setAllowVolume(boolean value) {
        putBoolPref("allow_volume", value);
    }


    // Settings-related (cont.)
    public static boolean isAskLocalPlaylist() {
        return getBoolPref("asklocalplaylist", true);
    }

    public static void setAskLocalPlaylist(boolean playlist) {
        putBoolPref("asklocalplaylist", playlist);
    }


    public static boolean isDashboardLock() {
        return getBoolPref("dashboard_lock", false);
    }

    public static void setDashboardLock(boolean value) {
        putBoolPref("dashboard_lock", value);
    }

    public static String getDashboardModesOrder() {
        // Stored as a single opaque string, with "" when unset. Its format is defined by whoever
        // writes it through setDashboardModesOrder.
        return AppSettings.getStringPref("dashboard_modes_order", "");
    }

    public static String getDashboardModesVisible() {
        return AppSettings.getStringPref("dashboard_modes_visible", "");
    }

    public static void setDashboardModesOrder(String order) {
        AppSettings.setStringPref("dashboard_modes_order", order);
    }

    public static void setDashboardModesVisible(String visible) {
        AppSettings.setStringPref("dashboard_modes_visible", visible);
    }

    public static void clearDashboardModesOrder() {
        // Removing the key, rather than writing "", makes hasPref("dashboard_modes_order") false
        // again.
        AppSettings.removePref("dashboard_modes_order");
    }

    public static void clearDashboardModesVisible() {
        AppSettings.removePref("dashboard_modes_visible");
    }

    public static boolean isDashboardShowAllApps() {
        return AppSettings.getBoolPref("dashboard_show_allapps", true);
    }

    public static void setDashboardShowAllApps(boolean show) {
        AppSettings.putBoolPref("dashboard_show_allapps", show);
    }

    public static boolean isDashboardAppsEnabled() {
        return AppSettings.getBoolPref("dashboard_apps_enable", true);
    }

    public static void setDashboardAppsEnabled(boolean is) {
        AppSettings.putBoolPref("dashboard_apps_enable", is);
    }

    public static void setDashboardAppsMultirow(boolean is) {
        AppSettings.putBoolPref("dashboard_apps_multirow", is);
    }

    public static boolean isDashboardAppsMultirow() {
        return AppSettings.getBoolPref("dashboard_apps_multirow", true);
    }

    public static BrowsingMode getBookmarkModeBrowsing() {
        // BrowsingMode is stored with getKey(), as setBookmarkModeBrowsing does.
        return BrowsingMode.parse(getStringPref("bookmark_modebrowsing", ""));
    }

    public static ViewMode getGeneralPlaylistModeView() {
        return ViewMode.parse(getStringPref("generalplaylist_modeview", ""));
    }

    public static void setGeneralPlaylistModeView(ViewMode mode) {
        setStringPref("generalplaylist_modeview", mode.getName());
    }

    /** The sort/view mode of the TV bookmarks screen (the bookmark view mode). */
    public static ViewMode getSortTvBookmark() { return getBookmarkModeView(); }

    public static ViewMode getBookmarkModeView() {
        // Reads the same key that getSortTvBookmark returns through this method.
        return ViewMode.parse(getStringPref("bookmark_modeview", ""));
    }

    public static void setBookmarkModeView(ViewMode mode) {
        AppSettings.setStringPref("bookmark_modeview", mode.getName());
    }

    public static void setBookmarkModeBrowsing(BrowsingMode mode) {
        AppSettings.setStringPref("bookmark_modebrowsing", mode.getKey());
    }

    public static IconBackground getDashboardModeIconBackground() {
        // The fallback string is passed through IconBackground.parse like a stored value, so the
        // unset case depends on how parse handles it.
        return IconBackground.parse(AppSettings.getStringPref("dashboard_modeiconbackground", "black10"));
    }

    public static int getEpgLimitLines() {
        return AppSettings.getIntPref("epg_limitlines", 3);
    }

    public static void setEpgLimitLines(int value) {
        AppSettings.setIntPref("epg_limitlines", value);
    }

    public static boolean isEpgTimeCheck() {
        return AppSettings.getBoolPref("epg_timecheck", true);
    }

    public static void setEpgTimeCheck(boolean check) {
        AppSettings.putBoolPref("epg_timecheck", check);
    }

    public static int getEpgRefreshTime() {
        // Default 1 when unset. The unit is set by the caller that reads it.
        return AppSettings.getIntPref("epg_refreshtime", 1);
    }

    public static void setEpgRefreshTime(int value) {
        AppSettings.setIntPref("epg_refreshtime", value);
    }

    public static boolean isEpgViewUsed(final Long id) {
        // A separate flag is kept per id. For example, id 42 uses the key "epg_viewused_42". id
        // must be non-null, because id.toString() throws NullPointerException on null.
        return AppSettings.getBoolPref("epg_viewused_" + id.toString(), false);
    }

    public static void setEpgViewUsed(final Long id, final boolean used) {
        AppSettings.putBoolPref("epg_viewused_" + id.toString(), used);
    }

    public static int getColumnDashboardPortrait() {
        // The key is spelled "portraite", and setColumnDashboardPortrait uses the same spelling.
        // The default comes from an integer resource, which is read on every call.
        return AppSettings.getIntPref("column_dashboard_portraite", BaseApplication.getAppContext().getResources().getInteger(R.integer.column_dashboard_portrait_default));
    }

    public static boolean isConfirmCatchup() {
        return AppSettings.getBoolPref("confirm_catchup", false);
    }

    public static int getSyncLastStatus() {
        // 0 is returned when no sync status has been stored.
        return AppSettings.getIntPref("sync_laststatus", 0);
    }

    public static void setColumnDashboardPortrait(int columns) {
        setIntPref("column_dashboard_portraite", columns);
    }

    public static int getColumnDashboardLandscape() {
        // The landscape default is also read from an integer resource, so portrait and landscape
        // defaults can differ per resource configuration.
        return AppSettings.getIntPref("column_dashboard_landscape", BaseApplication.getAppContext().getResources().getInteger(R.integer.column_dashboard_landscape_default));
    }

    public static void setColumnDashboardLandscape(int columns) {
        setIntPref("column_dashboard_landscape", columns);
    }

    public static void setConfirmCatchup(boolean value) {
        AppSettings.putBoolPref("confirm_catchup", value);
    }

    public static SyncSettings.SyncMode getSyncMode(Context ctx) {
        // The mode is stored with getName() and resolved by SyncSettings.SyncMode.fromName. An
        // unset key passes "".
        return SyncSettings.SyncMode.fromName(getStringPref("sync_mode", ""));
    }

    public static void setSyncMode(SyncSettings.SyncMode mode) {
        setStringPref("sync_mode", mode.getName());
    }

    public static void setIntSetting(String key, int value) {
        // Generic pass-through for callers that build their own keys. These keys share the one
        // preferences file with every fixed key above.
        AppSettings.setIntPref(key, value);
    }

    public static int getIntSetting(String key, int defaultValue) {
        // Inherits getIntPref's fallback: a value stored under the key with another type yields
        // defaultValue.
        return AppSettings.getIntPref(key, defaultValue);
    }

    public static void setModeViewTvPlaylist(ColumnMode mode) {
        AppSettings.setStringPref("modeviewtv_playlist", mode.getName());
    }

    public static void setModeViewTvPlaylistGlobal(ColumnMode mode) {
        AppSettings.setStringPref("modeviewtv_playlist_global", mode.getName());
    }

    public static void setModeViewTvBookmark(ColumnMode mode) {
        AppSettings.setStringPref("modeviewtv_bookmark", mode.getName());
    }

    public static void setModeViewTvHistory(ColumnMode mode) {
        AppSettings.setStringPref("modeviewtv_history", mode.getName());
    }

    public static ColumnMode getModeViewTvPlaylist() {
        // Each of the four TV column modes has its own key and falls back through
        // ColumnMode.parse("") when unset.
        return ColumnMode.parse(getStringPref("modeviewtv_playlist", ""));
    }

    public static ColumnMode getModeViewTvPlaylistGlobal() {
        return ColumnMode.parse(getStringPref("modeviewtv_playlist_global", ""));
    }

    public static ColumnMode getModeViewTvBookmark() {
        return ColumnMode.parse(getStringPref("modeviewtv_bookmark", ""));
    }

    public static ColumnMode getModeViewTvHistory() {
        return ColumnMode.parse(getStringPref("modeviewtv_history", ""));
    }

    public static int getCatchupFakePeriod() {
        // The value is in minutes, default 30. getCatchupFakePeriodMillis converts it.
        return AppSettings.getIntPref("catchup_fakeperiod", 30);
    }

    public static void setCatchupFakePeriod(int minutes) {
        AppSettings.setIntPref("catchup_fakeperiod", minutes);
    }

    public static int getCatchupPastDays() {
        // Default 0 days when unset.
        return AppSettings.getIntPref("catchup_past_days", 0);
    }

    public static void setCatchupPastDays(int days) {
        AppSettings.setIntPref("catchup_past_days", days);
    }

    public static long getCatchupFakePeriodMillis() {
        // 60L makes the product long before it can overflow int. For example, the default 30 gives
        // 30 * 60 * 1000 = 1,800,000 ms.
        return getCatchupFakePeriod() * 60L * 1000L;
    }

    public static boolean isSearchProgramShowFuture() {
        return AppSettings.getBoolPref("searchprogram_showfuture", true);
    }

    public static void setSearchProgramShowFuture(boolean future) {
        AppSettings.putBoolPref("searchprogram_showfuture", future);
    }

    public static int getSearchProgramLimit() {
        // Default limit of 200 results when unset. No setter writes this key in this class.
        return AppSettings.getIntPref("searchprogram_limit", 200);
    }

    public static boolean isGeneralPlaylistUse() {
        return AppSettings.getBoolPref("generalplaylist_use", false);
    }

    public static void setGeneralPlaylistUse(boolean use) {
        AppSettings.putBoolPref("generalplaylist_use", use);
    }

    public static boolean isGeneralPlaylistShowHidden() {
        return AppSettings.getBoolPref("generalplaylist_showhidden", false);
    }

    public static void setGeneralPlaylistShowHidden(boolean show) {
        AppSettings.putBoolPref("generalplaylist_showhidden", show);
    }

    public static boolean isGeneralPlaylistChannelNumber() {
        return AppSettings.getBoolPref("generalplaylist_channelnumber", false);
    }

    public static void setGeneralPlaylistChannelNumber(boolean use) {
        AppSettings.putBoolPref("generalplaylist_channelnumber", use);
    }

    /**
     * Whether biometric checks may be offered at all (the parental "biometric" switch is shown
     * only then); on unless switched off.
     */
    public static boolean isBiometricEnabled() {
        // Defaults to true. The parental flag below is a separate key with default false.
        return AppSettings.getBoolPref("biometric_enabled", true);
    }

    public static boolean isBiometricParental() {
        return AppSettings.getBoolPref("biometric_parental", false);
    }

    public static void setBiometricParental(boolean use) {
        AppSettings.putBoolPref("biometric_parental", use);
    }

    public static long getModeBootloadLastPlayedChannel() {
        // -1 means no channel recorded. Note that getModeBootloadLastUsedPlaylist uses 0 as its
        // "none" default instead.
        return AppSettings.getLongPref("mode_bootload_lastplayedchannel", -1L);
    }

    public static void setModeBootloadLastPlayedChannel(long channelsid) {
        AppSettings.setLongPref("mode_bootload_lastplayedchannel", channelsid);
    }

    public static BootMode getModeBootloadLastPlayedMode() {
        return BootMode.parse(getStringPref("mode_bootload_lastplayedmode", ""));
    }

    public static long getModeBootloadLastPlayedPlaylistId() {
        // The key ends in "playlistsid", and setModeBootloadLastPlayed writes that same spelling.
        return AppSettings.getLongPref("mode_bootload_lastplayedplaylistsid", -1L);
    }

    public static long getModeBootloadLastUsedPlaylist() {
        return AppSettings.getLongPref("mode_bootload_lastusedplaylist", 0L);
    }

    public static void setModeBootloadLastUsedPlaylist(long playlistId) {
        AppSettings.setLongPref("mode_bootload_lastusedplaylist", playlistId);
    }

    public static void setModeBootloadLastPlayed(BootMode mode, long playlistId) {
        // The mode and the playlist id are written as two separate edits under two keys. Each is
        // read back by its own getter.
        AppSettings.setStringPref("mode_bootload_lastplayedmode", mode.getName());
        AppSettings.setLongPref("mode_bootload_lastplayedplaylistsid", playlistId);
    }

    public static PlayerAction getTouchZoneAction(ScreenCorner corner, int m) {
        PlayerAction action;
        // The key comes from touchKey and the fallback from defaultTouchAction. For example,
        // leftup with m = 1 reads "modeplayeraction_touch_leftup1", and if that is unset or fails
        // to parse through parseOr, the result is listchannels.
        action = PlayerAction.parseOr(getStringPref(touchKey(corner, m), ""), defaultTouchAction(corner, m));
        return action;
    }

    public static PlayerAction getTouchActionLeftUp(Integer m) {
        // The Integer m is unboxed when passed on, so a null m throws NullPointerException.
        return getTouchZoneAction(ScreenCorner.leftup, m);
    }

    public static PlayerAction getTouchActionLeftDown(Integer m) {
        return getTouchZoneAction(ScreenCorner.leftdown, m);
    }

    public static PlayerAction getTouchActionRightUp(Integer m) {
        return getTouchZoneAction(ScreenCorner.rightup, m);
    }

    public static PlayerAction getTouchActionRightDown(Integer m) {
        return getTouchZoneAction(ScreenCorner.rightdown, m);
    }

    public static PlayerAction defaultTouchAction(ScreenCorner corner, int m) {
        PlayerAction action = PlayerAction.none;
        // m = 1 is the first set of corner zones: both left corners open the channel list and both
        // right corners show the controls.
        if (m == 1) {
            switch (corner) {
                case leftup:
                    action = PlayerAction.listchannels;
                    break;
                case leftdown:
                    action = PlayerAction.listchannels;
                    break;
                case rightup:
                    action = PlayerAction.controls;
                    break;
                case rightdown:
                    action = PlayerAction.controls;
                    break;
            }
        } else {
            // m = 2 gives each corner its own action: history cycling, info, channel up and
            // channel down.
            if (m == 2) {
                switch (corner) {
                    case leftup:
                        action = PlayerAction.cycle_history;
                        break;
                    case leftdown:
                        action = PlayerAction.info;
                        break;
                    case rightup:
                        action = PlayerAction.channel_up;
                        break;
                    case rightdown:
                        action = PlayerAction.channel_down;
                        break;
                }
            } else {
                // Any m other than 1 or 2 falls back to none, so only those two sets have stored
                // keys that resetTouchActions clears.
                action = PlayerAction.none;
            }
        }
        return action;
    }

    public static String touchKey(ScreenCorner corner, int m) {
        // The corner's enum name is concatenated with m and no separator. For example, rightdown
        // with 2 gives "modeplayeraction_touch_rightdown2".
        return "modeplayeraction_touch_" + corner.name() + String.valueOf(m);
    }

    public static PlayerAction getPlayerActionSwipeLeft() {
        // Swipe defaults are close for left and listchannels for right, and they apply whenever
        // the stored value is absent or unparsable by parseOr.
        return PlayerAction.parseOr(getStringPref("modeplayeraction_touch_swipeleft", ""), PlayerAction.close);
    }

    public static PlayerAction getPlayerActionSwipeRight() {
        return PlayerAction.parseOr(getStringPref("modeplayeraction_touch_swiperight", ""), PlayerAction.listchannels);
    }

    public static PlayerAction getPlayerActionOk() {
        // Remote-key defaults: OK opens the channel list, Menu shows info, Left cycles history,
        // Right shows the controls, and Up/Down change channel.
        return PlayerAction.parseOr(getStringPref("modeplayeraction_ok", ""), PlayerAction.listchannels);
    }

    public static PlayerAction getPlayerActionMenu() {
        return PlayerAction.parseOr(getStringPref("modeplayeraction_menu", ""), PlayerAction.info);
    }

    public static PlayerAction getPlayerActionLeft() {
        return PlayerAction.parseOr(getStringPref("modeplayeraction_left", ""), PlayerAction.cycle_history);
    }

    public static PlayerAction getPlayerActionRight() {
        return PlayerAction.parseOr(getStringPref("modeplayeraction_right", ""), PlayerAction.controls);
    }

    public static PlayerAction getPlayerActionDown() {
        return PlayerAction.parseOr(getStringPref("modeplayeraction_dwn", ""), PlayerAction.channel_down);
    }

    public static PlayerAction getPlayerActionUp() {
        return PlayerAction.parseOr(getStringPref("modeplayeraction_up", ""), PlayerAction.channel_up);
    }

    public static boolean isSearchVoice(Context context) {
        // When unset, the default follows the device, so voice search starts on for Android TV
        // devices and off otherwise.
        return getBoolPref("search_voice", DeviceInfo.isAndroidTv(context));
    }

    public static void setSearchVoice(boolean value) {
        putBoolPref("search_voice", value);
    }

    public static boolean isSyncEnable() {
        return AppSettings.getBoolPref("sync_enable", false);
    }

    public static void setSyncEnable(boolean enable) {
        putBoolPref("sync_enable", enable);
    }

    public static void setSyncLastStatus(int status) {
        AppSettings.setIntPref("sync_laststatus", status);
    }

    public static boolean hasModeApp() {
        // True once mode_app has been written through any setter, even if it was written as false.
        return AppSettings.hasPref("mode_app");
    }

    public static boolean isNotModeApp() {
        return !AppSettings.isModeApp();
    }

    public static void enableModeApp(Context context) {
        // Writes through the given context's default preferences. For the same app package this is
        // the same file getPrefs uses, so isModeApp sees the change.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("mode_app", true).apply();
    }

    public static void disableModeApp(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("mode_app", false).apply();
    }

    public static void enableOverride() {
        // Only changes the in-memory field. It is not persisted and resets to false when the
        // process restarts.
        overrideFlag = true;
    }

    public static void disableOverride() {
        overrideFlag = false;
    }

    public static boolean isOverrideFlag() {
        return overrideFlag;
    }

    // Reset to defaults

    public static void resetTouchActions() {
        // Clears both corner sets, m = 1 and m = 2, which are the only values defaultTouchAction
        // maps to non-none actions. After this, getTouchZoneAction returns those defaults again.
        removePref(touchKey(ScreenCorner.leftup, 1));
        removePref(touchKey(ScreenCorner.leftdown, 1));
        removePref(touchKey(ScreenCorner.rightup, 1));
        removePref(touchKey(ScreenCorner.rightdown, 1));
        removePref(touchKey(ScreenCorner.leftup, 2));
        removePref(touchKey(ScreenCorner.leftdown, 2));
        removePref(touchKey(ScreenCorner.rightup, 2));
        removePref(touchKey(ScreenCorner.rightdown, 2));
        // Touch reset also restores the brightness and volume gestures and both swipe actions to
        // their defaults, because removing each key makes its getter fall back.
        removePref("allow_brightness");
        removePref("allow_volume");
        removePref("modeplayeraction_touch_swipeleft");
        removePref("modeplayeraction_touch_swiperight");
    }

    public static void resetPlayerActions() {
        // Removes the six keys written by the setPlayerAction* setters for remote keys, so each
        // getter returns its parseOr default again. The swipe keys are cleared by
        // resetTouchActions instead.
        removePref("modeplayeraction_ok");
        removePref("modeplayeraction_menu");
        removePref("modeplayeraction_left");
        removePref("modeplayeraction_right");
        removePref("modeplayeraction_up");
        removePref("modeplayeraction_dwn");
    }
}
