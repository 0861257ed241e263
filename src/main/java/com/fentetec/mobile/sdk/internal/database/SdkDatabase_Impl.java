/*
 * Room's database over the device, session_events and custom_events tables. createOpenHelper
 * leaves table creation and checks to SchemaCallback, the invalidation tracker watches the same
 * three tables, clearAllTables empties them in one transaction, and each DAO is created once, on
 * first request. The static accessors expose the protected mCallbacks and mDatabase to
 * SchemaCallback.
 */
package com.fentetec.mobile.sdk.internal.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import app.tasks.DeviceDao;
import app.tasks.EventDao;
import app.tasks.EventDao2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import sdk.db.schema.SchemaCallback;

/** Room's implementation of SdkDatabase; SchemaCallback creates and checks its tables. */
public final class SdkDatabase_Impl extends SdkDatabase {
    /**
     * volatile, so the double-checked creation in the getters below hands other threads a fully
     * built DAO.
     */
    private volatile DeviceDao deviceDao;
    private volatile EventDao eventDao;
    private volatile EventDao2 sessionEventDao;

    // Accessors of the protected state for SchemaCallback, which lives in another package.
    public static List getCallbacksForDropCheck(SdkDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List getCallbacksForDropCount(SdkDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List getCallbacksForDrop(SdkDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List getCallbacksForCreateCheck(SdkDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List getCallbacksForCreateCount(SdkDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List getCallbacksForCreate(SdkDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List getCallbacksForOpenCheck(SdkDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List getCallbacksForOpenCount(SdkDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List getCallbacksForOpen(SdkDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    /**
     * Lets SchemaCallback assign mDatabase on this instance.
     */
    public static void setDatabase(SdkDatabase_Impl impl, SupportSQLiteDatabase db) {
        impl.mDatabase = db;
    }

    @Override
    public void internalInitInvalidationTracker(SupportSQLiteDatabase db) {
        super.internalInitInvalidationTracker(db);
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // RoomOpenHelper compares this identity hash with the one recorded in the database file to
        // detect a schema mismatch when it opens.
        RoomOpenHelper callback = new RoomOpenHelper(config, new SchemaCallback(this), "d10f0995a547248b84516ff1da45a73d");
        // The file name comes from the configuration; with a null name the helper opens an
        // in-memory database.
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(callback).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // These table names must match the schema, so that writes to those tables notify their
        // observers.
        return new InvalidationTracker(this, "device", "session_events", "custom_events");
    }

    @Override
    public void clearAllTables() {
        // assertNotMainThread rejects a call from the main thread unless the configuration allows
        // main-thread queries.
        assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            // beginTransaction is inside the try, so endTransaction in finally always runs; if a
            // DELETE throws, setTransactionSuccessful is skipped and all three tables are rolled
            // back to how they were.
            beginTransaction();
            db.execSQL("DELETE FROM `device`");
            db.execSQL("DELETE FROM `session_events`");
            db.execSQL("DELETE FROM `custom_events`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // No type converters, auto-migration specs or auto-migrations are declared, so these
        // return empty collections.
        return new HashMap<>();
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }

    @Override
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> specs) {
        return new ArrayList<>();
    }

    @Override
    public DeviceDao deviceDao() {
        // The first check skips the lock once the DAO exists; the second, inside the lock, keeps
        // two racing threads from each creating one.
        if (deviceDao == null) {
            synchronized (this) {
                if (deviceDao == null) deviceDao = new DeviceDao(this);
            }
        }
        return deviceDao;
    }

    @Override
    public EventDao eventDao() {
        if (eventDao == null) {
            synchronized (this) {
                if (eventDao == null) eventDao = new EventDao(this);
            }
        }
        return eventDao;
    }

    @Override
    public EventDao2 sessionEventDao() {
        if (sessionEventDao == null) {
            synchronized (this) {
                if (sessionEventDao == null) sessionEventDao = new EventDao2(this);
            }
        }
        return sessionEventDao;
    }
}
