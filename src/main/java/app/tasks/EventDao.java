package app.tasks;

import com.fentetec.mobile.sdk.internal.database.SdkDatabase;
import com.fentetec.mobile.sdk.internal.database.SdkDatabase_Impl;

public final class EventDao implements EventDaoApi {
    public final SdkDatabase database;
    public final MessageIdTask insertAdapter;
    public final SdkSqlStatement deleteAdapter;

    /**
     * Both adapters share the given database. Kind 0 makes the delete statement clear
     * custom_events.
     */
    public EventDao(SdkDatabase_Impl sdkDatabase_Impl) {
        this.database = sdkDatabase_Impl;
        this.insertAdapter = new MessageIdTask(this, sdkDatabase_Impl, 0);
        this.deleteAdapter = new SdkSqlStatement(sdkDatabase_Impl, 0);
    }
}
