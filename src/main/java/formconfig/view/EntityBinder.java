package formconfig.view;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.work.impl.model.WorkTag;

/**
 * Inserts rows of one of the work database's tables; kind 6 (SyncClient kind 0, the tag table
 * that SyncClient.tagsFor reads) writes WorkTag rows, keeping an existing equal row.
 */
public final class EntityBinder extends EntityInsertionAdapter<Object> {
    private final int kind;

    public EntityBinder(RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    protected String createQuery() {
        if (kind != 6) {
            throw new IllegalStateException("no table for kind " + kind);
        }
        return "INSERT OR IGNORE INTO `WorkTag` (`tag`,`work_spec_id`) VALUES (?,?)";
    }

    @Override
    protected void bind(SupportSQLiteStatement statement, Object entity) {
        WorkTag tag = (WorkTag) entity;
        statement.bindString(1, tag.getTag());
        statement.bindString(2, tag.getWorkSpecId());
    }
}
