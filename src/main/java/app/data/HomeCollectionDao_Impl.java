/*
 * Reads, replaces and clears rows of the homeCollection table on the given RoomDatabase. The read
 * runs on the calling thread and builds the HomeCollection straight from the cursor. The save and
 * the clear suspend: each hands a Callable to CoroutinesRoom.execute with the transaction flag
 * set. The insert adapter built in the constructor holds the replacing INSERT, and its bind fills
 * the id and slugs columns.
 */
package app.data;

import android.database.Cursor;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.message.ClearAllCallable;
import app.tasks.TaskCallable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/** Room's implementation of HomeCollectionDao, as room-compiler writes it. */
public final class HomeCollectionDao_Impl implements HomeCollectionDao {
    public final RoomDatabase database;
    /** INSERT OR REPLACE of one collection (TaskCallable 11). */
    public final EntityInsertionAdapter<HomeCollection> insertAdapter;

    public HomeCollectionDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<HomeCollection>(database) {
            @Override
            protected String createQuery() {
                // With OR REPLACE, saving a collection whose key already exists overwrites that
                // row instead of failing.
                return "INSERT OR REPLACE INTO `homeCollection` (`id`,`slugs`) VALUES (?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, HomeCollection collection) {
                statement.bindString(1, collection.getId());
                // slugs is nullable and is stored as SQL NULL, while the id is bound as given.
                if (collection.getSlugs() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, collection.getSlugs());
                }
            }
        };
    }

    @Override
    public HomeCollection getHomeCollection(String id) {
        // The 1 is the count of bind arguments, matching the single ? for the id.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM homeCollection WHERE id = ?", 1);
        query.bindString(1, id);
        // Guards this blocking read against running inside a suspending transaction.
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            // No matching row gives null rather than an exception, and only the first row is read.
            if (!cursor.moveToFirst()) {
                return null;
            }
            // Columns are looked up by name because SELECT * gives no fixed order, and a NULL
            // slugs cell becomes a null slugs value.
            int slugs = cursor.getColumnIndexOrThrow("slugs");
            return new HomeCollection(cursor.getString(cursor.getColumnIndexOrThrow("id")),
                cursor.isNull(slugs) ? null : cursor.getString(slugs));
        } finally {
            // The cursor is closed and the query is returned to Room's pool even when reading
            // throws.
            cursor.close();
            query.release();
        }
    }

    @Override
    public Object clearAll(Continuation<? super Unit> continuation) {
        // The true flag makes CoroutinesRoom run the callable in a transaction, and the call
        // suspends until it finishes.
        return CoroutinesRoom.execute(database, true, new ClearAllCallable(database, 5), continuation);
    }

    @Override
    public Object saveHomeCollection(HomeCollection homeCollection, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new TaskCallable(11, this, homeCollection), continuation);
    }
}
