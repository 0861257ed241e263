/*
 * Room access to the session_events table, mirroring EventDao. saveEvent inserts a list in one
 * transaction, and getAll maps each row to a SessionEvent, turning its code from stored text into
 * an int. deleteAll empties the table, and fetch runs ArticleRubricData's default fetch in a Room
 * transaction through DispatchFunction kind 1.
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
import app.events.SessionEvent;
import com.fentetec.mobile.sdk.internal.database.SdkDatabase;
import com.fentetec.mobile.sdk.internal.database.SdkDatabase_Impl;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class EventDao2 implements ArticleRubricData {
    public final SdkDatabase database;
    public final MessageIdTask insertAdapter;
    public final SdkSqlStatement deleteAdapter;

    public EventDao2(SdkDatabase_Impl sdkDatabase_Impl) {
        this.database = sdkDatabase_Impl;
        // In SdkSqlStatement, kind 4 is DELETE FROM session_events; MessageIdTask gets kind 1 for
        // this DAO.
        this.insertAdapter = new MessageIdTask(this, sdkDatabase_Impl, 1);
        this.deleteAdapter = new SdkSqlStatement(sdkDatabase_Impl, 4);
    }

    @Override
    public final Object saveEvent(List events, Continuation continuation) {
        return CoroutinesRoom.execute(this.database, true, () -> {
            EventDao2 sessionDao = this;
            RoomDatabase sessionDatabase = sessionDao.database;
            RoomDatabase sessionDatabaseRef = sessionDao.database;
            // The insert counts only if every event in the list goes in; an exception skips
            // setTransactionSuccessful, and finally rolls the batch back.
            sessionDatabase.beginTransaction();
            try {
                sessionDao.insertAdapter.insert(events);
                sessionDatabaseRef.setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                sessionDatabaseRef.endTransaction();
            }
        }, continuation);
    }

    @Override
    public final Object getAll(Continuation continuation) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM session_events", 0);
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), () -> {
            SdkDatabase sessionSdkDatabase = this.database;
            RoomSQLiteQuery sessionQuery = query;
            // The cursor and query are released in finally whether mapping succeeds or throws.
            Cursor sessionCursor = DBUtil.query(sessionSdkDatabase, sessionQuery, false, null);
            try {
                int idColumn = CursorUtil.getColumnIndexOrThrow(sessionCursor, "id");
                int dateColumn = CursorUtil.getColumnIndexOrThrow(sessionCursor, "date");
                int codeColumn = CursorUtil.getColumnIndexOrThrow(sessionCursor, "code");
                int sessionHashColumn = CursorUtil.getColumnIndexOrThrow(sessionCursor, "session_hash");
                int notificationIdColumn = CursorUtil.getColumnIndexOrThrow(sessionCursor, "notification_id");
                int notificationActionColumn = CursorUtil.getColumnIndexOrThrow(sessionCursor, "notification_action");
                int messageIdColumn = CursorUtil.getColumnIndexOrThrow(sessionCursor, "message_id");
                int valueColumn = CursorUtil.getColumnIndexOrThrow(sessionCursor, "value");
                int count = sessionCursor.getCount();
                ArrayList sessionEvents = new ArrayList(count);
                while (true) {
                    if (!sessionCursor.moveToNext()) {
                        break;
                    }
                    UUID uuid = sessionCursor.isNull(idColumn) ? null : UUIDUtil.convertByteToUUID(sessionCursor.getBlob(idColumn));
                    long date = sessionCursor.getLong(dateColumn);
                    // code has no isNull check; when getString gives null, the event gets code 0.
                    String codeName = sessionCursor.getString(codeColumn);
                    // Codes are stored by enum name; 0 stands for no code.
                    int code;
                    if (codeName == null) {
                        code = 0;
                    } else {
                        // Example: stored text SESSION_END gives 2 and APP_OPEN gives 1. Any
                        // unknown text throws IllegalArgumentException, which fails the whole
                        // getAll.
                        switch (codeName) {
                            case "MESSAGE_IN_APP_NOTIFICATION_VIEW":
                                code = 5;
                                break;
                            case "MESSAGE_STREAM_VIEW":
                                code = 3;
                                break;
                            case "MESSAGE_DETAIL_VIEW":
                                code = 4;
                                break;
                            case "MESSAGE_IN_APP_TAP":
                                code = 6;
                                break;
                            case "APP_OPEN":
                                code = 1;
                                break;
                            case "SESSION_END":
                                code = 2;
                                break;
                            default:
                                throw new IllegalArgumentException("Can't convert value to enum, unknown value: ".concat(codeName));
                        }
                    }
                    String sessionHash = sessionCursor.isNull(sessionHashColumn) ? null : sessionCursor.getString(sessionHashColumn);
                    String notificationId = sessionCursor.isNull(notificationIdColumn) ? null : sessionCursor.getString(notificationIdColumn);
                    String notificationAction = sessionCursor.isNull(notificationActionColumn) ? null : sessionCursor.getString(notificationActionColumn);
                    String messageId = sessionCursor.isNull(messageIdColumn) ? null : sessionCursor.getString(messageIdColumn);
                    // value stays a Long so that a NULL cell comes back as null rather than 0.
                    Long value = sessionCursor.isNull(valueColumn) ? null : Long.valueOf(sessionCursor.getLong(valueColumn));
                    // SessionEvent takes its arguments in column order, with the mapped int code
                    // in place of the stored text.
                    sessionEvents.add(new SessionEvent(uuid, date, code, sessionHash, notificationId, notificationAction, messageId, value));
                }
                return sessionEvents;
            } finally {
                sessionCursor.close();
                sessionQuery.release();
            }
        }, continuation);
    }

    @Override
    public final Object deleteAll(Continuation continuation) {
        // Reuses DeviceDao.update with no bound parameter for the plain DELETE.
        return CoroutinesRoom.execute(this.database, true, DeviceDao.update(this.database, this.deleteAdapter, false, null), continuation);
    }

    @Override
    public final Object fetch(Continuation continuation) {
        // Kind 1 makes DispatchFunction cast the target to EventDao2 and call ArticleRubricData's
        // default fetch.
        return RoomDatabaseKt.withTransaction(this.database, new DispatchFunction(this, 1), continuation);
    }
}
