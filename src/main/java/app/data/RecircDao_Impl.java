/*
 * Implements access to the recirc table on a RoomDatabase. The delete and the insert suspend and
 * run their Callables through CoroutinesRoom.execute in a transaction, while getSlugs reads on the
 * calling thread. The insert adapter replaces a row that conflicts on a key. getSlugs returns
 * slugs in ascending viewOrder, so the stored viewOrder values decide the list's order.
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
import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/** Room's implementation of RecircDao, as room-compiler writes it. */
public final class RecircDao_Impl implements RecircDao {
    public final RoomDatabase database;
    /** INSERT OR REPLACE of one recirc row (TaskCallable 12). */
    public final EntityInsertionAdapter<Recirc> insertAdapter;

    public RecircDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<Recirc>(database) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `recirc` (`slug`,`viewOrder`) VALUES (?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Recirc recirc) {
                statement.bindString(1, recirc.getSlug());
                // viewOrder is bound as a long, and it is the value getSlugs sorts by.
                statement.bindLong(2, recirc.getViewOrder());
            }
        };
    }

    @Override
    public Object deleteAll(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new ClearAllCallable(database, 6), continuation);
    }

    @Override
    public Object insertRecircs(List<Recirc> recircs, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new TaskCallable(12, this, recircs), continuation);
    }

    @Override
    public List<String> getSlugs() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT slug FROM recirc ORDER BY viewOrder", 0);
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            // The cursor's count sizes the list up front, and an empty table gives an empty list,
            // not null.
            List<String> slugs = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // Column 0 is slug, the only selected column, and a NULL slug stays as a null
                // entry instead of being skipped.
                slugs.add(cursor.isNull(0) ? null : cursor.getString(0));
            }
            return slugs;
        } finally {
            cursor.close();
            // Released in finally so the pooled query goes back even if reading throws.
            query.release();
        }
    }
}
