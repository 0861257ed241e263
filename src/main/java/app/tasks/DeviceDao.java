/*
 * Room access to the device table, all through coroutines. Reads acquire a RoomSQLiteQuery and
 * hand it to a DeviceQueryCallable, whose kind picks how the cursor is read. Updates and deletes
 * run shared SdkSqlStatement texts through the static update helper inside a transaction; EventDao
 * and EventDao2 use the same helper for their deletes. Every read uses the first row only.
 */
package app.tasks;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.events.DeviceData;
import com.fentetec.mobile.sdk.internal.database.SdkDatabase;
import com.fentetec.mobile.sdk.internal.database.SdkDatabase_Impl;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class DeviceDao implements DeviceDaoApi {
    public final SdkDatabase database;
    public final SdkSqlStatement deleteDevice;
    public final ArticleRecircData insertAdapter;
    public final SdkSqlStatement updateNotificationsEnabled;
    public final SdkSqlStatement updateToken;

    public DeviceDao(SdkDatabase_Impl sdkDatabase_Impl) {
        this.database = sdkDatabase_Impl;
        this.insertAdapter = new ArticleRecircData(sdkDatabase_Impl, 0);
        // Kinds 1, 2 and 3 select the device delete, token update and notifications update texts
        // in SdkSqlStatement.createQuery.
        this.deleteDevice = new SdkSqlStatement(sdkDatabase_Impl, 1);
        this.updateToken = new SdkSqlStatement(sdkDatabase_Impl, 2);
        this.updateNotificationsEnabled = new SdkSqlStatement(sdkDatabase_Impl, 3);
    }

    @Override
    public final Object findByDeviceId(String deviceId, Continuation continuationImpl) {
        // LIKE lets % and _ inside deviceId act as wildcards. A null id binds NULL, which matches
        // no row, so the call yields null.
        RoomSQLiteQuery roomSqlQueryAcquire = RoomSQLiteQuery.acquire("SELECT * FROM device WHERE device_id LIKE ?", 1);
        if (deviceId == null) {
            roomSqlQueryAcquire.bindNull(1);
        } else {
            roomSqlQueryAcquire.bindString(1, deviceId);
        }
        // Kind 1 reads the first matching row into a DeviceData, or gives null when nothing
        // matches. The cancellation signal lets a cancelled coroutine stop the query.
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new DeviceQueryCallable(this, roomSqlQueryAcquire, 1), continuationImpl);
    }

    @Override
    public final Object getDeviceId(Continuation continuation) {
        return read("SELECT device_id FROM device LIMIT 1", 0, continuation);
    }

    @Override
    public final Object getToken(Continuation continuation) {
        return read("SELECT token FROM device LIMIT 1", 2, continuation);
    }

    @Override
    public final Object getNotificationAllowedSync(Continuation continuation) {
        return read("SELECT notifications_enabled FROM device LIMIT 1", 3, continuation);
    }

    /**
     * Shared path for the three one-column reads. Kinds 0 and 2 return the first row's string or
     * null; any other kind returns its int, or 0 when the table is empty.
     */
    private Object read(String sql, int kind, Continuation continuation) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 0);
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new DeviceQueryCallable(this, query, kind), continuation);
    }

    @Override
    public final Object saveToken(String token, Continuation continuation) {
        return CoroutinesRoom.execute(this.database, true, update(this.database, this.updateToken, true, token), continuation);
    }

    @Override
    public final Object updateNotificationAllowed(int newValue, Continuation continuation) {
        // newValue is boxed to an Integer, so update binds it with bindLong; for example, 1 binds
        // 1 into notifications_enabled=?.
        return CoroutinesRoom.execute(this.database, true, update(this.database, this.updateNotificationsEnabled, true, newValue), continuation);
    }

    @Override
    public final Object deleteAll(Continuation continuation) {
        // With bind false and a null argument nothing is bound, which fits the parameterless
        // DELETE.
        return CoroutinesRoom.execute(this.database, true, update(this.database, this.deleteDevice, false, null), continuation);
    }

    @Override
    public final Object insertDevice(DeviceData device, Continuation continuation) {
        return CoroutinesRoom.execute(this.database, true, () -> {
            DeviceDao deviceDao = this;
            RoomDatabase deviceDatabase = deviceDao.database;
            // If insertAdapter throws, setTransactionSuccessful is skipped and endTransaction in
            // finally rolls the insert back.
            deviceDatabase.beginTransaction();
            try {
                deviceDao.insertAdapter.insert(device);
                deviceDatabase.setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                deviceDatabase.endTransaction();
            }
        }, continuation);
    }

    @Override
    public final Object insert(DeviceData device, Continuation continuation) {
        // Runs the interface's default insert, through DeviceTokenFunction, inside one Room
        // transaction that any DAO calls it makes share.
        return RoomDatabaseKt.withTransaction(this.database, new DeviceTokenFunction(this, device), continuation);
    }

    /** Runs a shared statement in a transaction, binding its one parameter when it has one. */
    static Callable<Unit> update(RoomDatabase database, SharedSQLiteStatement statement, boolean bind, Object argument) {
        // The statement is acquired when the Callable runs, not when update is called, so each run
        // takes its own statement and releases it in finally after ending the transaction.
        return () -> {
            SupportSQLiteStatement sql = statement.acquire();
            // The order of checks matters. Null with bind true binds NULL, an Integer binds as a
            // long even when bind is false, and any other argument with bind true must be a String
            // or the cast throws.
            if (bind && argument == null) {
                sql.bindNull(1);
            } else if (argument instanceof Integer) {
                sql.bindLong(1, (Integer) argument);
            } else if (bind) {
                sql.bindString(1, (String) argument);
            }
            database.beginTransaction();
            try {
                sql.executeUpdateDelete();
                database.setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                database.endTransaction();
                statement.release(sql);
            }
        };
    }
}
