/*
 * Abstract hook whose subclasses run a SupportSQLiteQuery and return its Cursor.
 */
package app.epg.dao;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteQuery;

public abstract class CursorSource {
    public abstract Cursor queryCursor(SupportSQLiteQuery query);
}
