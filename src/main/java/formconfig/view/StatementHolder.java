package formconfig.view;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/**
 * A reusable statement of the work database; kind 20 (SyncClient kind 0) deletes the tags of one
 * work spec, whose id is bound as the one parameter.
 */
public final class StatementHolder extends SharedSQLiteStatement {
    private final int kind;

    public StatementHolder(RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    protected String createQuery() {
        if (kind != 20) {
            throw new IllegalStateException("no statement for kind " + kind);
        }
        return "DELETE FROM worktag WHERE work_spec_id=?";
    }
}
