/*
 * Lists video scale modes, each with a display string id and a numeric index. fromName and
 * fromIndex map a stored name or a list position back to a mode, logging the error and returning
 * fit on unknown input. getLabels yields strings in declaration order, matching the ordinal that
 * showScaleModeDialog preselects.
 */
package app.player2;

import android.content.Context;

import app.player.StringIds;

public enum ScaleMode {

    fit,
    fixed_width,
    fixed_height,
    fill,
    zoom;

    /**
     * getIndex reads this array by ordinal. As listed, each index equals its ordinal; for example,
     * fill gives 3, so fromIndex(getIndex()) returns the same mode.
     */
    public final static int[] indexes = {0, 1, 2, 3, 4};
    public final static int[] labelIds = {
            StringIds.scaleModeFit,
            StringIds.scaleModeFixedWidth,
            StringIds.scaleModeFixedHeight,
            StringIds.scaleModeFill,
            StringIds.scaleModeZoom,
    };

    public static ScaleMode getDefaultMode() {
        return fit;
    }

    public static ScaleMode fromName(String name) {
        ScaleMode mode;
        try {
            // valueOf throws for unknown or null names; both are caught here and fit is returned.
            mode = ScaleMode.valueOf(name);
        } catch (Exception e) {
            e.printStackTrace();
            mode = getDefaultMode();
        }

        return mode;
    }

    public static ScaleMode fromIndex(int i) {
        ScaleMode mode;
        try {
            mode = values()[i];
        } catch (Exception e) {
            e.printStackTrace();
            mode = getDefaultMode();
        }

        return mode;
    }

    public static String[] getLabels(Context context) {
        String[] labels = new String[labelIds.length];
        int at = 0;

        for (int id : labelIds) {
            labels[at++] = context.getString(id);
        }

        return labels;
    }

    public static ScaleMode[] getAll() {
        return new ScaleMode[]{fit, fixed_width, fixed_height, fill, zoom};
    }

    public String getLabel(Context b) {
        int pos = ordinal();
        return b.getString(labelIds[pos]);
    }

    public int getIndex() {
        int pos = ordinal();
        return indexes[pos];
    }

}
