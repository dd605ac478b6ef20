/*
 * Wraps Room's Migration so that a subclass only implements onResult. The constructor passes start
 * and end schema versions to Migration and keeps them, and migrate forwards the database
 * unchanged.
 */
package app.callback;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class Binding extends Migration {
    public final int code;
    public final int index;

    public Binding(int code, int index) {
        super(code, index);
        this.code = code;
        this.index = index;
    }

    public abstract void onResult(SupportSQLiteDatabase result);

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        onResult(database);
    }
}
