/*
 * Outcomes of a sync run; each is stored by ordinal and paired with a message string.
 */
package app.sync2;

import android.content.Context;

import com.iptvsharp.app.R;

public enum SyncResult {
    unknow, success, noneed, error_auth, error_internal;

    /**
     * Indexed by ordinal, so its order must match the constants; unknow maps to the empty string.
     */
    public static final int[] messageIds = new int[]{
            R.string.empty, R.string.sync_success, R.string.sync_noneed, R.string.sync_auth, R.string.sync_internal
    };

    /**
     * An out-of-range ordinal, for example 7 or -1, throws inside the try and gives unknow.
     */
    public static SyncResult fromOrdinal(int ordinal) {
        try {
            return SyncResult.values()[ordinal];
        } catch (Exception ex) {
            ex.printStackTrace();
            return unknow;
        }
    }

    public static SyncResult[] allValues() {
        return new SyncResult[]{unknow, success, noneed, error_auth, error_internal};
    }

    public String getMessage(Context context) {
        return context.getString(messageIds[ordinal()]);
    }
}
