// Stands in for androidx.sqlite's holder of the wrapped database (private in FrameworkSQLiteOpenHelper) under its shrunk
// name m3.b_2: b is the FrameworkSQLiteDatabase last handed out, or null.
package m3;

import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;

public final class b_2 {
    public FrameworkSQLiteDatabase b;
}
