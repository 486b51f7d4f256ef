// Stands in for androidx.sqlite's holder of the wrapped database (private in FrameworkSQLiteOpenHelper) under its shrunk
// name m3.b_2: b is the FrameworkSQLiteDatabase last handed out, or null. FrameworkSQLiteDatabase is internal to Kotlin
// callers, so they reach it through isDelegate and wrap.
package m3;

import android.database.sqlite.SQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;

public final class b_2 {
    public SupportSQLiteDatabase b;

    /** True when b is the wrapper over db. */
    public boolean isDelegate(SQLiteDatabase db) {
        return b instanceof FrameworkSQLiteDatabase && ((FrameworkSQLiteDatabase) b).isDelegate(db);
    }

    /** A new wrapper over db. */
    public static SupportSQLiteDatabase wrap(SQLiteDatabase db) {
        return new FrameworkSQLiteDatabase(db);
    }
}
