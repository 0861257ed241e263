/*
 * Defines the tables of a Room database at schema version 1 and acts as Room's open-helper
 * delegate. Room calls createAllTables for a new file, dropAllTables on a destructive migration,
 * onPreMigrate before migrating, and onValidateSchema to compare the live tables with the expected
 * shape. onCreate, onOpen and dropAllTables forward the event to callbacks held by the shared
 * SdkDatabase_Impl. Each table is described twice, as SQL in createAllTables and as TableInfo in
 * onValidateSchema, so a column change has to be made in both.
 */
package sdk.db.schema;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.fentetec.mobile.sdk.internal.database.SdkDatabase_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public final class SchemaCallback extends RoomOpenHelper.Delegate {
	/**
	 * Every callback method reads its callback lists through this reference, and onOpen stores the
	 * connection on it.
	 */
	public final SdkDatabase_Impl database;

	public SchemaCallback(SdkDatabase_Impl sdkDatabase_Impl) {
		// schema version
		super(1);
		this.database = sdkDatabase_Impl;
	}

	@Override
	public final void createAllTables(SupportSQLiteDatabase db) {
		// IF NOT EXISTS leaves a table that already exists, and its rows, untouched.
		db.execSQL("CREATE TABLE IF NOT EXISTS `device` (`device_id` TEXT NOT NULL, `token` TEXT, `notifications_enabled` INTEGER NOT NULL, PRIMARY KEY(`device_id`))");
		db.execSQL("CREATE TABLE IF NOT EXISTS `session_events` (`id` BLOB NOT NULL, `date` INTEGER NOT NULL, `code` TEXT NOT NULL, `session_hash` TEXT, `notification_id` TEXT, `notification_action` TEXT, `message_id` TEXT, `value` INTEGER, PRIMARY KEY(`id`))");
		db.execSQL("CREATE TABLE IF NOT EXISTS `custom_events` (`id` BLOB NOT NULL, `date` INTEGER NOT NULL, `name` TEXT NOT NULL, `source` TEXT, `vars` TEXT, PRIMARY KEY(`id`))");
		// Room keeps its schema identity in this table and reads the row back on later opens to
		// check the file against the expected schema.
		db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
		// INSERT OR REPLACE keeps a single row under the fixed id, overwriting any earlier hash.
		db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd10f0995a547248b84516ff1da45a73d')");
	}

	@Override
	public final void dropAllTables(SupportSQLiteDatabase db) {
		// Only the three data tables are dropped; room_master_table stays, and its row is
		// overwritten when createAllTables runs again.
		db.execSQL("DROP TABLE IF EXISTS `device`");
		db.execSQL("DROP TABLE IF EXISTS `session_events`");
		db.execSQL("DROP TABLE IF EXISTS `custom_events`");
		SdkDatabase_Impl sdkDatabase_Impl = this.database;
		// A null list means no callback runs; otherwise each entry's onDestructiveMigration runs
		// after the three drops.
		List list = SdkDatabase_Impl.getCallbacksForDropCheck(sdkDatabase_Impl);
		if (list != null) {
			int size = SdkDatabase_Impl.getCallbacksForDropCount(sdkDatabase_Impl).size();
			// The size is read once before the loop, and each element is fetched again by index on
			// every pass.
			for (int i = 0; i < size; i++) {
				((RoomDatabase.Callback) SdkDatabase_Impl.getCallbacksForDrop(sdkDatabase_Impl).get(i)).onDestructiveMigration(db);
			}
		}
	}

	@Override
	public final void onCreate(SupportSQLiteDatabase db) {
		SdkDatabase_Impl sdkDatabase_Impl = this.database;
		List list = SdkDatabase_Impl.getCallbacksForCreateCheck(sdkDatabase_Impl);
		if (list != null) {
			// Same pattern as dropAllTables: with a non-null list, each registered callback's
			// onCreate runs.
			int size = SdkDatabase_Impl.getCallbacksForCreateCount(sdkDatabase_Impl).size();
			for (int i = 0; i < size; i++) {
				((RoomDatabase.Callback) SdkDatabase_Impl.getCallbacksForCreate(sdkDatabase_Impl).get(i)).onCreate(db);
			}
		}
	}

	@Override
	public final void onOpen(SupportSQLiteDatabase db) {
		SdkDatabase_Impl sdkDatabase_Impl = this.database;
		// The connection is stored before the invalidation tracker is set up and before any onOpen
		// callback runs.
		SdkDatabase_Impl.setDatabase(sdkDatabase_Impl, db);
		sdkDatabase_Impl.internalInitInvalidationTracker(db);
		List list = SdkDatabase_Impl.getCallbacksForOpenCheck(sdkDatabase_Impl);
		if (list != null) {
			int size = SdkDatabase_Impl.getCallbacksForOpenCount(sdkDatabase_Impl).size();
			for (int i = 0; i < size; i++) {
				((RoomDatabase.Callback) SdkDatabase_Impl.getCallbacksForOpen(sdkDatabase_Impl).get(i)).onOpen(db);
			}
		}
	}

	@Override
	public final void onPreMigrate(SupportSQLiteDatabase db) {
		// Room's full-text-search sync triggers are removed before any migration step runs.
		DBUtil.dropFtsSyncTriggers(db);
	}

	@Override
	public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
		// Column arguments are name, declared type, NOT NULL flag, position in the primary key (1
		// for the key column, 0 otherwise), default value and origin; for example, device_id is
		// TEXT, NOT NULL, key position 1.
		HashMap<String, TableInfo.Column> deviceColumn = new HashMap<>(3);
		deviceColumn.put("device_id", new TableInfo.Column("device_id", "TEXT", true, 1, null, 1));
		deviceColumn.put("token", new TableInfo.Column("token", "TEXT", false, 0, null, 1));
		deviceColumn.put("notifications_enabled", new TableInfo.Column("notifications_enabled", "INTEGER", true, 0, null, 1));
		// Empty sets mean no foreign keys or indices are expected on this table.
		HashSet<TableInfo.ForeignKey> deviceForeign = new HashSet<>(0);
		HashSet<TableInfo.Index> deviceIndex = new HashSet<>(0);
		TableInfo deviceInfo = new TableInfo("device", deviceColumn, deviceForeign, deviceIndex);
		// Reads the table's actual columns, keys and indices from the open database for
		// comparison.
		TableInfo deviceExisting = TableInfo.read(db, "device");
		// Checks stop at the first table that differs, so a mismatch on device returns before
		// session_events or custom_events are read.
		if (!deviceInfo.equals(deviceExisting)) {
			// The message puts the expected and found descriptions side by side.
			return new RoomOpenHelper.ValidationResult(false, "device(com.fentetec.mobile.sdk.internal.database.data.DeviceData).\n Expected:\n" + deviceInfo + "\n Found:\n" + deviceExisting);
		}
		HashMap<String, TableInfo.Column> sessionEventsColumn = new HashMap<>(8);
		sessionEventsColumn.put("id", new TableInfo.Column("id", "BLOB", true, 1, null, 1));
		sessionEventsColumn.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, 1));
		sessionEventsColumn.put("code", new TableInfo.Column("code", "TEXT", true, 0, null, 1));
		sessionEventsColumn.put("session_hash", new TableInfo.Column("session_hash", "TEXT", false, 0, null, 1));
		sessionEventsColumn.put("notification_id", new TableInfo.Column("notification_id", "TEXT", false, 0, null, 1));
		sessionEventsColumn.put("notification_action", new TableInfo.Column("notification_action", "TEXT", false, 0, null, 1));
		sessionEventsColumn.put("message_id", new TableInfo.Column("message_id", "TEXT", false, 0, null, 1));
		sessionEventsColumn.put("value", new TableInfo.Column("value", "INTEGER", false, 0, null, 1));
		HashSet<TableInfo.ForeignKey> sessionEventsForeign = new HashSet<>(0);
		HashSet<TableInfo.Index> sessionEventsIndex = new HashSet<>(0);
		TableInfo sessionEventsInfo = new TableInfo("session_events", sessionEventsColumn, sessionEventsForeign, sessionEventsIndex);
		TableInfo sessionEventExisting = TableInfo.read(db, "session_events");
		if (!sessionEventsInfo.equals(sessionEventExisting)) {
			return new RoomOpenHelper.ValidationResult(false, "session_events(com.fentetec.mobile.sdk.internal.database.data.SessionEvent).\n Expected:\n" + sessionEventsInfo + "\n Found:\n" + sessionEventExisting);
		}
		HashMap<String, TableInfo.Column> customEventsColumn = new HashMap<>(5);
		customEventsColumn.put("id", new TableInfo.Column("id", "BLOB", true, 1, null, 1));
		customEventsColumn.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, 1));
		customEventsColumn.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
		customEventsColumn.put("source", new TableInfo.Column("source", "TEXT", false, 0, null, 1));
		customEventsColumn.put("vars", new TableInfo.Column("vars", "TEXT", false, 0, null, 1));
		HashSet<TableInfo.ForeignKey> customEventsForeign = new HashSet<>(0);
		HashSet<TableInfo.Index> customEventsIndex = new HashSet<>(0);
		TableInfo customEventsInfo = new TableInfo("custom_events", customEventsColumn, customEventsForeign, customEventsIndex);
		TableInfo customEventExisting = TableInfo.read(db, "custom_events");
		if (!customEventsInfo.equals(customEventExisting)) {
			return new RoomOpenHelper.ValidationResult(false, "custom_events(com.fentetec.mobile.sdk.internal.database.data.CustomEvent).\n Expected:\n" + customEventsInfo + "\n Found:\n" + customEventExisting);
		}
		// Reached only when all three tables match, and a null message marks success.
		return new RoomOpenHelper.ValidationResult(true, null);
	}
}
