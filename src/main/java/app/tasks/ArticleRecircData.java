/*
 * Lets Room write DeviceData objects to the device table. createQuery supplies an INSERT OR
 * REPLACE, so a row clashing on a key is replaced. bind fills the three placeholders from one
 * entity, which must be a DeviceData.
 */
package app.tasks;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.events.DeviceData;

/** Room insertion adapter of the SDK database's device row (kind 0). */
public final class ArticleRecircData extends EntityInsertionAdapter {
    public final int kind;

    public ArticleRecircData(RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    protected final String createQuery() {
        return "INSERT OR REPLACE INTO `device` (`device_id`,`token`,`notifications_enabled`) VALUES (?,?,?)";
    }

    @Override
    protected final void bind(SupportSQLiteStatement statement, Object entity) {
        DeviceData device = (DeviceData) entity;
        statement.bindString(1, device.deviceId);
        // A device without a token is stored as SQL NULL rather than passed to bindString.
        if (device.token == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, device.token);
        }
        statement.bindLong(3, device.notificationsEnabled);
    }
}
