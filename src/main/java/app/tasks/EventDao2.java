package app.tasks;

import com.fentetec.mobile.sdk.internal.database.SdkDatabase;
import com.fentetec.mobile.sdk.internal.database.SdkDatabase_Impl;

public final class EventDao2 implements ArticleRubricData {
    public final SdkDatabase database;
    public final MessageIdTask insertAdapter;
    public final SdkSqlStatement deleteAdapter;

    /**
     * Same layout as EventDao, but the insert adapter uses kind 1 and the delete statement uses
     * kind 4, which clears session_events.
     */
    public EventDao2(SdkDatabase_Impl sdkDatabase_Impl) {
        this.database = sdkDatabase_Impl;
        this.insertAdapter = new MessageIdTask(this, sdkDatabase_Impl, 1);
        this.deleteAdapter = new SdkSqlStatement(sdkDatabase_Impl, 4);
    }

}
