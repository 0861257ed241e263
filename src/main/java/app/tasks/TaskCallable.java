/*
 * Runs one DAO write as a Callable returning Unit. For inserts, call casts target to the DAO its
 * kind names and takes that DAO's RoomDatabase and insertion adapter. It then inserts between
 * beginTransaction and endTransaction, marking success only after the insert returns. Kind 13
 * instead binds a time into an SdkSqlStatement and runs it as an update/delete in its own
 * transaction.
 */
package app.tasks;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.data.HomeCollectionDao_Impl;
import app.data.RecircDao_Impl;
import app.data.StoryDao_Impl;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlinx.datetime.Instant;

/**
 * The app DAOs' writes, each in one transaction, chosen by kind as in CachedPage: 11 saves a
 * HomeCollection, 12 inserts a list of Recirc, 13 deletes the stories downloaded before an Instant
 * (or never), 14 inserts a list of stories, 15 inserts one story. Inserts replace rows with the
 * same key.
 */
public final class TaskCallable implements Callable<Unit> {
    public final int kind;
    public final Object target;
    public final Object argument;

    public TaskCallable(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Unit call() {
        RoomDatabase database;
        EntityInsertionAdapter adapter;
        switch (kind) {
            case 11:
                database = ((HomeCollectionDao_Impl) target).database;
                adapter = ((HomeCollectionDao_Impl) target).insertAdapter;
                break;
            case 12:
                database = ((RecircDao_Impl) target).database;
                adapter = ((RecircDao_Impl) target).insertAdapter;
                break;
            case 13: {
                StoryDao_Impl dao = (StoryDao_Impl) target;
                SdkSqlStatement statement = new SdkSqlStatement(dao.database, 8);
                SupportSQLiteStatement acquired = statement.acquire();
                // argument must be an Instant here; the DAO's dateConverter turns it into the long
                // bound to the first parameter.
                acquired.bindLong(1, dao.dateConverter.toLong((Instant) argument));
                dao.database.beginTransaction();
                try {
                    acquired.executeUpdateDelete();
                    dao.database.setTransactionSuccessful();
                    // Returning inside try still runs finally. The transaction is ended, and
                    // committed because it was marked successful, and the acquired statement goes
                    // back to the SdkSqlStatement even if the delete throws.
                    return Unit.INSTANCE;
                } finally {
                    dao.database.endTransaction();
                    statement.release(acquired);
                }
            }
            default:
                database = ((StoryDao_Impl) target).database;
                adapter = ((StoryDao_Impl) target).insertAdapter;
        }
        database.beginTransaction();
        try {
            // Kinds 12 and 14 pass lists and take the Iterable overload; kinds 11 and 15 pass one
            // entity.
            if (argument instanceof Iterable) {
                adapter.insert((Iterable) argument);
            } else {
                adapter.insert(argument);
            }
            database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
            // whole batch back, so no item of a list is kept.
            database.endTransaction();
        }
    }
}
