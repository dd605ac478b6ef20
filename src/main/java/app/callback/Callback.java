/*
 * Declares one hook that is handed a SupportSQLiteDatabase.
 */
package app.callback;

import androidx.sqlite.db.SupportSQLiteDatabase;

public interface Callback {
    void onResult(SupportSQLiteDatabase data);
}
