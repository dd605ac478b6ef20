/*
 * Player choices stored as strings: "ask", "default", the empty string meaning "use settings", the
 * internal player keys, or otherwise a package name. Static helpers resolve a stored value against
 * the app-wide default from AppSettings and turn it into a display name.
 */
package app.defaults;

import android.content.Context;
import android.text.TextUtils;

import com.iptvsharp.app.R;
import com.calrinor.iptv.BaseApplication;

import java.io.Serializable;

import app.common.AppSettings;

import app.util2.PackageUtils;

public class PlayerSetting implements Serializable {

    public static final String ASK = "ask";

    public static String defaultPlayer() {
        return "internal_exo";
    }

    /**
     * A null value yields defaultValue. An empty value is first replaced by AppSettings' default,
     * and if the result is "ask" or "default", defaultValue is returned. For example,
     * choose("internal_vlc", x) gives "internal_vlc", and choose("ask", x) gives x.
     */
    public static String choose(String value, String defaultValue) {
        if (value != null) {
            if (value.equals(""))
                value = AppSettings.getPlayerModeDefault();
            if (!(value.equals(ASK) || value.equals("default")))
                return value;
        }
        return defaultValue;
    }

    /**
     * The fixed keys map to string resources. Any other value is looked up as an app package
     * label, and an empty label falls back to the internal_exo name.
     */
    public static String getPlayerName(Context context, String value) {
        switch (value) {
            case "":
                return context.getString(R.string.player_openaction_settings);
            case "default":
                return context.getString(R.string.player_openaction_default);
            case ASK:
                return context.getString(R.string.player_openaction_ask);
            case "internal_vlc":
                return context.getString(R.string.player_internal_vlc);
            case "internal_exo":
                return context.getString(R.string.player_internal_exo);
            case "internal_mediaplayer":
                return context.getString(R.string.player_internal_mediaplayer);
        }
        String label = PackageUtils.getAppLabel(BaseApplication.getAppContext(), value);
        if (!TextUtils.isEmpty(label))
            return label;
        else
            return getPlayerName(context, defaultPlayer());
    }

    /**
     * True only for exactly "ask". Null and empty give false.
     */
    public static boolean isAsk(String value) {
        return !TextUtils.isEmpty(value) && value.equals(ASK);
    }

    /**
     * Returns the value of the first non-null setting with a non-empty value. A null array or no
     * match gives AppSettings' default.
     */
    public static String firstSetting(PlayerSetting... set) {
        if (set != null)
            for (PlayerSetting s : set) {
                if (s != null)
                    if (!TextUtils.isEmpty(s.value) && !s.value.equals(""))
                        return s.value;
            }
        return AppSettings.getPlayerModeDefault();
    }

    /**
     * Same rule as firstSetting, applied to plain strings.
     */
    public static String firstNonEmpty(String... value) {
        if (value != null)
            for (String val : value) {
                if (!TextUtils.isEmpty(val) && !val.equals(""))
                    return val;
            }
        return AppSettings.getPlayerModeDefault();
    }

    public static PlayerSetting of(String value) {
        return new PlayerSetting(value);
    }

    public String value;

    public PlayerSetting() {
        this("");
    }

    public PlayerSetting(String value) {
        this.value = value;
    }

    public String getName(Context context) {
        return getPlayerName(context, value);
    }

}
