/*
 * Executes one shared statement with a single long parameter inside a transaction, for either a
 * DeviceDao or a StoryDao_Impl chosen by kind. Both branches acquire the statement, bind value at
 * index 1, run executeUpdateDelete and commit, then in finally end the transaction and release the
 * statement.
 */
package app.tasks;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.data.StoryDao_Impl;
import kotlin.Unit;

import java.util.concurrent.Callable;

/**
 * Runs a one-parameter UPDATE inside a transaction. Kind 0 sets notifications_enabled on device;
 * any other kind deletes the story holding a cheatOrder, with StoryDao_Impl's statement.
 */
public final class UpdateCallable implements Callable {
    /**
     * Kind 0 makes owner a DeviceDao; any other value makes it a StoryDao_Impl, and an owner of
     * the wrong type fails at the cast.
     */
    public final int kind;
    public final Object owner;
    public final int value;

    public UpdateCallable(Object owner, int value, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.value = value;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        switch (this.kind) {
            case 0: {
                DeviceDao deviceDao = (DeviceDao) this.owner;
                SharedSQLiteStatement stmt = deviceDao.updateNotificationsEnabled;
                SupportSQLiteStatement sqlStatementAcquire = stmt.acquire();
                // For example, value 0 writes notifications_enabled=0 on every device row, since
                // that statement has no WHERE clause.
                sqlStatementAcquire.bindLong(1, this.value);
                RoomDatabase database = deviceDao.database;
                database.beginTransaction();
                try {
                    sqlStatementAcquire.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    // If executeUpdateDelete throws, endTransaction without
                    // setTransactionSuccessful rolls back; release follows so the statement is
                    // free for reuse.
                    database.endTransaction();
                    stmt.release(sqlStatementAcquire);
                }
            }
            default: {
                StoryDao_Impl holder = (StoryDao_Impl) this.owner;
                SharedSQLiteStatement sqlStatement = holder.statement;
                SupportSQLiteStatement sqlStatementAcquire2 = sqlStatement.acquire();
                sqlStatementAcquire2.bindLong(1, this.value);
                RoomDatabase database2 = holder.database;
                database2.beginTransaction();
                try {
                    sqlStatementAcquire2.executeUpdateDelete();
                    database2.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database2.endTransaction();
                    sqlStatement.release(sqlStatementAcquire2);
                }
            }
        }
    }

}
