/*
 * Supplies SQL text for Room's SharedSQLiteStatement, which compiles the text once and hands the
 * same statement out through acquire and release. One class serves many tables, with kind picking
 * the text, so every user of a kind must bind exactly the parameters that its text has.
 */
package app.tasks;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class SdkSqlStatement extends SharedSQLiteStatement {
    public final int kind;

    public SdkSqlStatement(RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    // Each kind selects one fixed SQL statement.
    @Override
    public final String createQuery() {
        // Kinds 0 to 4 serve EventDao, DeviceDao and EventDao2. Any kind outside 0 to 24, negative
        // ones included, falls to the default worktag delete rather than failing.
        switch (this.kind) {
            case 0:
                return "DELETE FROM custom_events";
            case 1:
                return "DELETE from device";
            case 2:
                // Kinds 2 and 3 take one parameter, which DeviceDao.update binds at index 1.
                return "UPDATE device SET token=?";
            case 3:
                return "UPDATE device SET notifications_enabled=?";
            case 4:
                return "DELETE FROM session_events";
            case 5:
                return "DELETE FROM homeCollection";
            case 6:
                return "DELETE FROM recirc";
            case 7:
                return "DELETE FROM stories WHERE cheatOrder = ?";
            case 8:
                return "DELETE FROM stories WHERE ? > downloadDate OR downloadDate IS NULL";
            case 9:
                return "DELETE FROM stories";
            case 10:
                // Two-parameter texts such as kinds 10 and 14 need both indexes bound, in the
                // order the question marks appear.
                return "DELETE FROM SystemIdInfo where work_spec_id=? AND generation=?";
            case 11:
                return "DELETE FROM SystemIdInfo where work_spec_id=?";
            case 12:
                return "DELETE from WorkProgress where work_spec_id=?";
            case 13:
                return "DELETE FROM WorkProgress";
            case 14:
                return "UPDATE workspec SET schedule_requested_at=? WHERE id=?";
            case 15:
                return "UPDATE workspec SET schedule_requested_at=-1 WHERE state NOT IN (2, 3, 5)";
            case 16:
                // Deletes workspec rows in states 2, 3 or 5 only when no dependency row names them
                // as prerequisite of a work_spec_id whose own state is outside that set.
                return "DELETE FROM workspec WHERE state IN (2, 3, 5) AND (SELECT COUNT(*)=0 FROM dependency WHERE     prerequisite_id=id AND     work_spec_id NOT IN         (SELECT id FROM workspec WHERE state IN (2, 3, 5)))";
            case 17:
                return "UPDATE workspec SET generation=generation+1 WHERE id=?";
            case 18:
                return "DELETE FROM workspec WHERE id=?";
            case 19:
                return "UPDATE workspec SET state=? WHERE id=?";
            case 20:
                return "UPDATE workspec SET period_count=period_count+1 WHERE id=?";
            case 21:
                return "UPDATE workspec SET output=? WHERE id=?";
            case 22:
                return "UPDATE workspec SET last_enqueue_time=? WHERE id=?";
            case 23:
                return "UPDATE workspec SET run_attempt_count=run_attempt_count+1 WHERE id=?";
            case 24:
                return "UPDATE workspec SET run_attempt_count=0 WHERE id=?";
            default:
                return "DELETE FROM worktag WHERE work_spec_id=?";
        }
    }
}
