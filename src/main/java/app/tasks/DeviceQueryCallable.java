/*
 * Runs one prepared device query and turns the cursor into a result chosen by kind. Kinds 0 and 2
 * give a nullable string from column 0, kind 1 gives a DeviceData built from named columns, and
 * any other kind gives an Integer. Each branch closes the cursor and releases the query in
 * finally, so an instance is good for one call only.
 */
package app.tasks;

import android.database.Cursor;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import app.events.DeviceData;

import java.util.concurrent.Callable;

public final class DeviceQueryCallable implements Callable {
    public final int kind;
    public final DeviceDao dao;
    public final RoomSQLiteQuery query;

    public DeviceQueryCallable(DeviceDao deviceDao, RoomSQLiteQuery roomSqlQuery, int i) {
        this.kind = i;
        this.dao = deviceDao;
        this.query = roomSqlQuery;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        int i = this.kind;
        DeviceDao deviceDao = this.dao;
        RoomSQLiteQuery roomSqlQuery = this.query;
        switch (i) {
            case 0: {
                String value = null;
                Cursor cursor = DBUtil.query(deviceDao.database, roomSqlQuery, false, null);
                try {
                    // Column 0 is the only column the one-column SELECTs return; an empty result
                    // and a NULL cell both give null.
                    if (cursor.moveToFirst() && !cursor.isNull(0)) {
                        value = cursor.getString(0);
                    }
                    return value;
                } finally {
                    cursor.close();
                    roomSqlQuery.release();
                }
            }
            case 1: {
                String token = null;
                DeviceData deviceData = null;
                Cursor cursor = DBUtil.query(deviceDao.database, roomSqlQuery, false, null);
                try {
                    // getColumnIndexOrThrow throws if the result lacks a column, before any row is
                    // read.
                    int deviceIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "device_id");
                    int tokenColumn = CursorUtil.getColumnIndexOrThrow(cursor, "token");
                    int notificationsEnabledColumn = CursorUtil.getColumnIndexOrThrow(cursor, "notifications_enabled");
                    // Only the first row is used; with no row the method returns null.
                    if (cursor.moveToFirst()) {
                        String deviceId = cursor.isNull(deviceIdColumn) ? null : cursor.getString(deviceIdColumn);
                        if (!cursor.isNull(tokenColumn)) {
                            token = cursor.getString(tokenColumn);
                        }
                        int notificationsEnabled = cursor.getInt(notificationsEnabledColumn);
                        // DeviceData takes the notifications value first, then deviceId, then
                        // token.
                        deviceData = new DeviceData(notificationsEnabled, deviceId, token);
                    }
                } finally {
                    cursor.close();
                    roomSqlQuery.release();
                }
                return deviceData;
            }
            case 2: {
                String value = null;
                Cursor cursor = DBUtil.query(deviceDao.database, roomSqlQuery, false, null);
                try {
                    if (cursor.moveToFirst() && !cursor.isNull(0)) {
                        value = cursor.getString(0);
                    }
                    return value;
                } finally {
                    cursor.close();
                    roomSqlQuery.release();
                }
            }
            default: {
                Cursor cursor = DBUtil.query(deviceDao.database, roomSqlQuery, false, null);
                try {
                    // With no row the result is 0; for example, an empty device table makes
                    // getNotificationAllowedSync report 0.
                    return cursor.moveToFirst() ? Integer.valueOf(cursor.getInt(0)) : 0;
                } finally {
                    cursor.close();
                    roomSqlQuery.release();
                }
            }
        }
    }
}
