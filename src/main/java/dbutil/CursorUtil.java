/*
 * Gives the DAO classes Room's two column lookups under several names. Two of them return -1 for a
 * missing column, and two throw instead.
 */
package dbutil;

import android.database.Cursor;

/**
 * The DAO classes' names for Room's CursorUtil column lookups.
 */
public abstract class CursorUtil {
    /**
     * Returns -1 when the column is missing.
     */
    public static int getColumnIndex(Cursor c, String name) {
        return androidx.room.util.CursorUtil.getColumnIndex(c, name);
    }

    public static int getColumnIndexOrThrow(Cursor c, String name) {
        return androidx.room.util.CursorUtil.getColumnIndexOrThrow(c, name);
    }

    /**
     * Same lookup as getColumnIndexOrThrow: it throws on a missing column.
     */
    public static int columnIndex(Cursor c, String name) {
        return androidx.room.util.CursorUtil.getColumnIndexOrThrow(c, name);
    }

    /**
     * Same lookup as getColumnIndex: it returns -1 on a missing column.
     */
    public static int getOptionalColumnIndex(Cursor c, String name) {
        return androidx.room.util.CursorUtil.getColumnIndex(c, name);
    }
}
