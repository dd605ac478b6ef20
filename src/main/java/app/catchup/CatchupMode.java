package app.catchup;

import android.content.Context;
import android.text.TextUtils;

import com.iptvsharp.app.R;

public enum CatchupMode {

    /**
     * Ordinals index modeLabels and are read back by fromOrdinal. New constants go at the end,
     * with a label at the same position, and existing ones must not be reordered.
     */
    no, auto, custom, append, shift, timeshift, offset, offset_negative, flussonic;

    /**
     * The representations to be used in the User Interface. Positions must correspond to the enum names.
     */
    public static final int modeLabels[] = { R.string.modecatchupepg_no, R.string.modecatchupepg_auto,
            R.string.modecatchupepg_custom, R.string.modecatchupepg_append, R.string.modecatchupepg_shift,
            R.string.modecatchupepg_timeshift, R.string.modecatchupepg_offset, R.string.modecatchupepg_offset_negativ,
            R.string.modecatchupepg_fluessonic };

    /**
     * Any out-of-range ordinal, including a negative one, yields auto instead of throwing.
     */
    public static CatchupMode fromOrdinal(int ordinal) {
        try {
            return values()[ordinal];
        } catch (Exception e) {
            e.printStackTrace();
            return getDefault();
        }
    }

    /**
     * Null, empty or unknown names yield auto. Matching is case-sensitive, so "Shift" also falls
     * back to auto.
     */
    public static CatchupMode fromString(String name) {
        try {
            if (!TextUtils.isEmpty(name))
                return valueOf(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getDefault();
    }

    /** Returns the default mode when none is specified */
    public static CatchupMode getDefault() {
        return CatchupMode.auto;
    }

    /**
     * Gets the human representation of the day count ("1 day", "2 days", "3 days"...etc)
     */
    public static String getDaysLabel(Context context, int count) {
        String daysFormat = context.getResources().getQuantityString(R.plurals.days, count, count);
        return String.format(String.format(daysFormat));
    }

    /** The labels for 1 to 14 days */
    public static String[] getDayLabels(Context ctx) {
        // Index 0 holds the label for 1 day and index 13 for 14 days, so index = days - 1.
        String[] days = new String[14];
        for (int i = 0; i < 14; i++)
            days[i] = getDaysLabel(ctx, i + 1);
        return days;
    }

    /** Gets the UI representation resource ids for all catch-up modes */
    public static int[] getModeLabels() {
        return modeLabels;
    }

    /** Gets the full list of all possible catch-up modes */
    public static CatchupMode[] getAllModes() {
        // Keeps the declaration order, so positions match modeLabels.
        return new CatchupMode[] { no, auto, custom, append, shift, timeshift, offset, offset_negative, flussonic };
    }

    public boolean isEnabled() {
        return this != no;
    }

    /** The default number of days to be used when catch-up is enabled */
    public int getDefaultDays() {
        // Every mode other than no, auto included, defaults to 3 days.
        return (this == no) ? 0 : 3;
    }

    /** A key to be used to identify the catch-up mode. Safe to save into files and databases */
    public String getKey() {
        return this.name();
    }

    /**@return the translation in this application's language */
    public String getLabel(Context ctx) {
        return ctx.getString(modeLabels[this.ordinal()]);
    }
}
