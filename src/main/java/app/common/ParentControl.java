/*
 * Saves parental-control settings as key/value rows through the Reminder entity and epgDao2. The
 * settings are the enabled flag, channel, password and whether to show channels, each under a
 * fixed key. Booleans are written through setDelay as 1 or 0, and strings are written through
 * setLabel. Each getter looks the row up by key and returns the caller's default when no row is
 * found or the lookup throws.
 */
package app.common;

import app.model.Reminder;

import app.database.DatabaseManager;

public abstract class ParentControl {

    public static void setEnable(boolean enable) {
        putBoolean("parentcontrol_enable", enable);
    }

    public static void setChannel(String channel) {
        putString("parentcontrol_channel", channel);
    }

    public static void setPass(String pass) {
        putString("parentcontrol_pass", pass);
    }

    public static void setShowChannels(boolean showChannels) {
        putBoolean("parentcontrol_showchannels", showChannels);
    }

    public static boolean isEnabled(boolean def) {
        return getBoolean("parentcontrol_enable", def);
    }

    public static boolean isShowChannels(boolean def) {
        return getBoolean("parentcontrol_showchannels", def);
    }

    public static String getChannel(String def) {
        return getString("parentcontrol_channel", def);
    }

    public static String getPass(String def) {
        return getString("parentcontrol_pass", def);
    }

    // Booleans are stored as 1 / 0 in the numeric column
    public static void putBoolean(String key, boolean value) {
        // Only the key and the delay are set, so the label in this row is left at the builder's
        // default.
        Reminder reminder = new Reminder.Builder()
                .setKey(key)
                .setDelay(value ? 1L : 0L)
                .build();
        DatabaseManager.getDatabase().epgDao2().insertEpg(reminder);
    }

    public static void putString(String key, String value) {
        Reminder reminder = new Reminder.Builder()
                .setKey(key)
                .setLabel(value)
                .build();
        DatabaseManager.getDatabase().epgDao2().insertEpg(reminder);
    }

    public static boolean getBoolean(String key, boolean def) {
        try {
            Reminder reminder = DatabaseManager.getDatabase().epgDao2().findEpgByName(key);
            // Only a stored 1 reads as true; any other number reads as false, so def applies only
            // when the key has no row.
            return reminder != null ? reminder.delayMillis == 1L : def;
        } catch (Exception e) {
            // Database errors are printed and swallowed, so callers get def instead of an
            // exception.
            e.printStackTrace();
        }
        return def;
    }

    public static String getString(String key, String def) {
        try {
            Reminder reminder = DatabaseManager.getDatabase().epgDao2().findEpgByName(key);
            // A found row returns its label as it is, so a value stored as null yields null rather
            // than def.
            return reminder != null ? reminder.label : def;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return def;
    }

}
