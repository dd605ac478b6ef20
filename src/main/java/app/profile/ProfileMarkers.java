/*
 * Holds seven four-byte NUL-terminated version markers and picks a separator string for a given
 * version array. Versions holding 001 or 005 get a colon, and every other array gets an
 * exclamation mark.
 */
package app.profile;

import java.util.Arrays;

public abstract class ProfileMarkers {

    public static final byte[] VERSION_MARKER_1 = {'0', '1', '5', '\0'};
    public static final byte[] VERSION_MARKER_2 = {'0', '1', '0', '\0'};
    public static final byte[] VERSION_MARKER_3 = {'0', '0', '9', '\0'};
    public static final byte[] VERSION_MARKER_4 = {'0', '0', '5', '\0'};
    public static final byte[] VERSION_MARKER_5 = {'0', '0', '1', '\0'};
    public static final byte[] VERSION_MARKER_6 = {'0', '0', '1', '\0'};
    public static final byte[] VERSION_MARKER_7 = {'0', '0', '2', '\0'};

    public static String separatorFor(byte[] version) {
        // Arrays.equals compares contents, so VERSION_MARKER_6, which has the same bytes, also
        // gets a colon; a null version falls through to "!".
        if (Arrays.equals(version, VERSION_MARKER_5)) {
            return ":";
        }
        if (Arrays.equals(version, VERSION_MARKER_4)) {
            return ":";
        }
        return "!";
    }

}
