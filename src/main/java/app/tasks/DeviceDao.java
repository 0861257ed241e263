package app.tasks;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import com.fentetec.mobile.sdk.internal.database.SdkDatabase;
import com.fentetec.mobile.sdk.internal.database.SdkDatabase_Impl;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DeviceDao implements DeviceDaoApi {
    public final SdkDatabase database;
    public final SdkSqlStatement deleteDevice;
    public final ArticleRecircData insertAdapter;
    public final SdkSqlStatement updateNotificationsEnabled;
    public final SdkSqlStatement updateToken;

    /**
     * Statement kinds 1, 2 and 3 give the delete-all, set-token and set-notifications_enabled SQL
     * in SdkSqlStatement.
     */
    public DeviceDao(SdkDatabase_Impl sdkDatabase_Impl) {
        this.database = sdkDatabase_Impl;
        this.insertAdapter = new ArticleRecircData(sdkDatabase_Impl, 0);
        this.deleteDevice = new SdkSqlStatement(sdkDatabase_Impl, 1);
        this.updateToken = new SdkSqlStatement(sdkDatabase_Impl, 2);
        this.updateNotificationsEnabled = new SdkSqlStatement(sdkDatabase_Impl, 3);
    }

    public final Object findByDeviceId(String str, ContinuationImpl continuationImpl) {
        // With LIKE, % and _ in the id act as wildcards, and SQLite's default LIKE ignores ASCII
        // case.
        RoomSQLiteQuery roomSqlQueryAcquire = RoomSQLiteQuery.acquire("SELECT * FROM device WHERE device_id LIKE ?", 1);
        // A null id binds NULL, which matches no row under LIKE. The callable then returns null.
        if (str == null) {
            roomSqlQueryAcquire.bindNull(1);
        } else {
            roomSqlQueryAcquire.bindString(1, str);
        }
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new DeviceQueryCallable(this, roomSqlQueryAcquire, 1), continuationImpl);
    }
}
