/*
 * Lists playback quality levels, each with a display string id. fromName and fromIndex turn a
 * stored name or a list position back into a level; on bad input they log the error and fall back
 * to def. getLabels gives the strings in the same order that a dialog index uses.
 */
package app.player2;

import android.content.Context;

import app.player.StringIds;

public enum QualityLevel {

    def,
    low,
    high,

    experimental1,
    experimental2;


    /**
     * getLabel indexes this array by ordinal, so entries must stay in declaration order, with
     * exactly one per constant.
     */
    public final static int[] labelIds = {
            StringIds.qualityDefault,
            StringIds.qualityLow,
            StringIds.qualityHigh,
            StringIds.qualityExperimental1,
            StringIds.qualityExperimental2,
    };

    public static QualityLevel getDefaultQuality() {
        return def;
    }

    public static QualityLevel fromName(String name) {
        QualityLevel mode;
        try {
            mode = QualityLevel.valueOf(name);
        } catch (Exception e) {
            e.printStackTrace();
            mode = getDefaultQuality();
        }

        return mode;
    }

    public static QualityLevel fromIndex(int i) {
        QualityLevel mode;
        try {
            // For example, fromIndex(2) gives high, while fromIndex(5) or fromIndex(-1) throws out
            // of bounds and yields def.
            mode = values()[i];
        } catch (Exception e) {
            e.printStackTrace();
            mode = getDefaultQuality();
        }

        return mode;
    }

    public static String[] getLabels(Context context) {
        String[] labels = new String[labelIds.length];
        for (int i = 0; i < labelIds.length; i++) {
            labels[i] = context.getString(labelIds[i]);
        }

        return labels;
    }

    public static QualityLevel[] getAll() {
        return new QualityLevel[]{def, low, high, experimental1, experimental2};
    }

    public String getLabel(Context c) {
        int pos = ordinal();
        return c.getString(labelIds[pos]);
    }
}
