/*
 * Room access to the custom_events table, run through coroutines. saveEvents inserts a list in one
 * transaction through a MessageIdTask, and getAll reads every row back into CustomEvent objects.
 * deleteAll empties the table with DeviceDao's shared update helper, and fetch runs EventDaoApi's
 * default fetch inside a Room transaction by way of DispatchFunction.
 */
package app.tasks;

import android.database.Cursor;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.UUIDUtil;
import analytics.AnalyticsSource;
import app.events.CustomEvent;
import com.fentetec.mobile.sdk.internal.database.SdkDatabase;
import com.fentetec.mobile.sdk.internal.database.SdkDatabase_Impl;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class EventDao implements EventDaoApi {
    public final SdkDatabase database;
    public final MessageIdTask insertAdapter;
    public final SdkSqlStatement deleteAdapter;

    public EventDao(SdkDatabase_Impl sdkDatabase_Impl) {
        this.database = sdkDatabase_Impl;
        // In SdkSqlStatement, kind 0 is DELETE FROM custom_events.
        this.insertAdapter = new MessageIdTask(this, sdkDatabase_Impl, 0);
        this.deleteAdapter = new SdkSqlStatement(sdkDatabase_Impl, 0);
    }

    @Override
    public final Object saveEvents(List events, Continuation continuation) {
        return CoroutinesRoom.execute(this.database, true, () -> {
            EventDao eventDao = this;
            RoomDatabase eventDatabase = eventDao.database;
            RoomDatabase eventDatabaseRef = eventDao.database;
            // Both locals name the same database. setTransactionSuccessful is reached only when
            // the whole list is inserted, so a failure part way through leaves no rows from the
            // list.
            eventDatabase.beginTransaction();
            try {
                eventDao.insertAdapter.insert(events);
                eventDatabaseRef.setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                eventDatabaseRef.endTransaction();
            }
        }, continuation);
    }

    @Override
    public final Object getAll(Continuation continuation) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM custom_events", 0);
        // false means no transaction is opened around the read; the cancellation signal lets the
        // query stop when the coroutine is cancelled.
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), () -> {
            SdkDatabase sdkDatabase = this.database;
            RoomSQLiteQuery roomSqlQuery = query;
            Cursor cursor = DBUtil.query(sdkDatabase, roomSqlQuery, false, null);
            try {
                int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                int dateColumn = CursorUtil.getColumnIndexOrThrow(cursor, "date");
                int nameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                int sourceColumn = CursorUtil.getColumnIndexOrThrow(cursor, "source");
                int varsColumn = CursorUtil.getColumnIndexOrThrow(cursor, "vars");
                int count = cursor.getCount();
                // Sizing the list by the cursor's row count avoids growing it while rows are
                // added.
                ArrayList events = new ArrayList(count);
                while (true) {
                    if (!cursor.moveToNext()) {
                        break;
                    }
                    // The id is stored as a blob and turned back into a UUID; a NULL id gives a
                    // null UUID.
                    UUID uuid = cursor.isNull(idColumn) ? null : UUIDUtil.convertByteToUUID(cursor.getBlob(idColumn));
                    long date = cursor.getLong(dateColumn);
                    String name = cursor.isNull(nameColumn) ? null : cursor.getString(nameColumn);
                    String sourceName = cursor.getString(sourceColumn);
                    // Sources are stored by enum name.
                    AnalyticsSource source;
                    if (sourceName == null) {
                        source = null;
                    } else {
                        // Matching is by exact text; for example, SOURCE_GA becomes
                        // AnalyticsSource.SOURCE_GA. Any text not listed throws, and the exception
                        // ends the whole read, though finally still closes the cursor.
                        switch (sourceName) {
                            case "SOURCE_AMPLITUDE":
                                source = AnalyticsSource.SOURCE_AMPLITUDE;
                                break;
                            case "SOURCE_LOCALYTICS":
                                source = AnalyticsSource.SOURCE_LOCALYTICS;
                                break;
                            case "SOURCE_ADOBE":
                                source = AnalyticsSource.SOURCE_ADOBE;
                                break;
                            case "SOURCE_TAPLYTICS":
                                source = AnalyticsSource.SOURCE_TAPLYTICS;
                                break;
                            case "SOURCE_GA":
                                source = AnalyticsSource.SOURCE_GA;
                                break;
                            case "SOURCE_MIXPANEL":
                                source = AnalyticsSource.SOURCE_MIXPANEL;
                                break;
                            case "SOURCE_FLURRY":
                                source = AnalyticsSource.SOURCE_FLURRY;
                                break;
                            case "SOURCE_ST_MOBILE":
                                source = AnalyticsSource.SOURCE_ST_MOBILE;
                                break;
                            default:
                                throw new IllegalArgumentException("Can't convert value to enum, unknown value: ".concat(sourceName));
                        }
                    }
                    String vars = cursor.isNull(varsColumn) ? null : cursor.getString(varsColumn);
                    events.add(new CustomEvent(uuid, date, name, source, vars));
                }
                return events;
            } finally {
                cursor.close();
                roomSqlQuery.release();
            }
        }, continuation);
    }

    @Override
    public final Object deleteAll(Continuation continuation) {
        // bind false with a null argument leaves the parameterless DELETE unbound.
        return CoroutinesRoom.execute(this.database, true, DeviceDao.update(this.database, this.deleteAdapter, false, null), continuation);
    }

    @Override
    public final Object fetch(Continuation continuation) {
        // Any DAO calls the default fetch makes on this database share one Room transaction, so
        // they commit or roll back together.
        return RoomDatabaseKt.withTransaction(this.database, new DispatchFunction(this, 0), continuation);
    }
}
