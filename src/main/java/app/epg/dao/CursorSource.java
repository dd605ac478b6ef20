package app.epg.dao;

import android.database.Cursor;

import o00O00O.OooOOO_2;

public abstract class CursorSource {
    /**
     * Implementations turn the given query into a Cursor over its result rows.
     */
    public abstract Cursor queryCursor(OooOOO_2 query);
}
