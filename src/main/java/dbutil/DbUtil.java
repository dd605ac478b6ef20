/*
 * Gives the DAO classes Room's query helper, which runs a query on the database and returns its
 * cursor.
 */
package dbutil;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;

/**
 * The DAO classes' name for Room's DBUtil.query.
 */
public abstract class DbUtil {
    /**
     * The caller owns the returned cursor and must close it. The signal can cancel the running
     * query.
     */
    public static Cursor query(RoomDatabase db, SupportSQLiteQuery sqLiteQuery, boolean maybeCopy, CancellationSignal signal) {
        return DBUtil.query(db, sqLiteQuery, maybeCopy, signal);
    }
}
