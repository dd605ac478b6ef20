/*
 * Gives the DAO classes a column lookup that throws IllegalArgumentException when the cursor has
 * no column of that name.
 */
package dbutil;

import android.database.Cursor;

/**
 * The DAO classes' name for Room's CursorUtil.getColumnIndexOrThrow.
 */
public abstract class CursorColumns {
    public static int getColumnIndexOrThrow(Cursor c, String name) {
        return androidx.room.util.CursorUtil.getColumnIndexOrThrow(c, name);
    }
}
