/*
 * Runs one argument-free update or delete statement inside a transaction and returns Unit, so
 * CoroutinesRoom can execute it as a Callable. Each call builds the statement from the database
 * and kind, acquires it, executes it and releases it.
 */
package app.message;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.data.StoryDao;
import app.tasks.SdkSqlStatement;
import java.util.concurrent.Callable;
import kotlin.Unit;

/**
 * Runs the SdkSqlStatement of the given kind, one without arguments, in a transaction: 9 empties
 * stories, 5 homeCollection, 6 recirc.
 */
public final class ClearAllCallable implements Callable<Unit> {
    public final RoomDatabase database;
    public final int kind;

    public ClearAllCallable(RoomDatabase database, int kind) {
        this.database = database;
        this.kind = kind;
    }

    /**
     * Lets callers pass a StoryDao, and only its database is kept.
     */
    public ClearAllCallable(StoryDao storyDao, int kind) {
        this(storyDao.getDatabase(), kind);
    }

    @Override
    public Unit call() {
        SdkSqlStatement statement = new SdkSqlStatement(database, kind);
        SupportSQLiteStatement acquired = statement.acquire();
        database.beginTransaction();
        try {
            acquired.executeUpdateDelete();
            // Marking success before endTransaction commits the change. If executeUpdateDelete
            // throws, this is skipped and endTransaction rolls back.
            database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            database.endTransaction();
            // Released after the transaction ends, even on failure.
            statement.release(acquired);
        }
    }
}
