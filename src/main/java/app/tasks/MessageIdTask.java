/*
 * Lets Room write event rows to one of two tables, picked by kind at construction: 0 targets
 * custom_events with CustomEvent objects, and any other value targets session_events with
 * SessionEvent objects. createQuery and bind branch on the same kind, so the statement and the
 * cast always match. Giving an adapter the other event type fails with a ClassCastException in
 * bind.
 */
package app.tasks;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.UUIDUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.events.CustomEvent;
import app.events.SessionEvent;

/** Room insertion adapter of the SDK database's custom_events (kind 0) and session_events (kind 1) rows. */
public final class MessageIdTask extends EntityInsertionAdapter {
    public final Object dao;
    public final int kind;

    public MessageIdTask(Object dao, RoomDatabase database, int kind) {
        super(database);
        this.dao = dao;
        this.kind = kind;
    }

    @Override
    protected final String createQuery() {
        if (kind == 0) {
            return "INSERT OR REPLACE INTO `custom_events` (`id`,`date`,`name`,`source`,`vars`) VALUES (?,?,?,?,?)";
        }
        return "INSERT OR REPLACE INTO `session_events` (`id`,`date`,`code`,`session_hash`,`notification_id`,`notification_action`,`message_id`,`value`) VALUES (?,?,?,?,?,?,?,?)";
    }

    @Override
    protected final void bind(SupportSQLiteStatement statement, Object entity) {
        if (kind == 0) {
            CustomEvent event = (CustomEvent) entity;
            // The UUID id is stored as a byte blob through Room's UUIDUtil.
            statement.bindBlob(1, UUIDUtil.convertUUIDToByte(event.id));
            statement.bindLong(2, event.date);
            statement.bindString(3, event.name);
            // The source is saved by its name(), or as NULL when absent.
            bindString(statement, 4, event.source == null ? null : event.source.name());
            bindString(statement, 5, event.vars);
            return;
        }
        SessionEvent event = (SessionEvent) entity;
        statement.bindBlob(1, UUIDUtil.convertUUIDToByte(event.id));
        statement.bindLong(2, event.date);
        // code is 1-based: code 1 stores CODE_NAMES[0], while a code of 0 or one above the array
        // length throws ArrayIndexOutOfBoundsException.
        statement.bindString(3, SessionEvent.CODE_NAMES[event.code - 1]);
        bindString(statement, 4, event.sessionHash);
        bindString(statement, 5, event.notificationId);
        bindString(statement, 6, event.notificationAction);
        bindString(statement, 7, event.messageId);
        // A null value is stored as NULL; otherwise it is unboxed to a long.
        if (event.value == null) {
            statement.bindNull(8);
        } else {
            statement.bindLong(8, event.value);
        }
    }

    /**
     * Maps null to SQL NULL for the optional text columns.
     */
    private static void bindString(SupportSQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }
}
