/*
 * Room database implementation over three tables: stories, homeCollection and recirc.
 * createOpenHelper routes opening through a RoomOpenHelper carrying StoryDatabaseCallback, and
 * createInvalidationTracker tracks the same three tables. Each DAO accessor creates its DAO
 * lazily, once per instance, with double-checked locking on a volatile field. Static helpers
 * expose the base mCallbacks list and replace mDatabase for code outside the subclass.
 * clearAllTables empties every table in one transaction.
 */
package com.ixmetor.app.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.data.HomeCollectionDao;
import app.data.HomeCollectionDao_Impl;
import app.data.RecircDao;
import app.data.RecircDao_Impl;
import app.data.StoryDao;
import app.data.StoryDao_Impl;
import app.data.StoryDatabaseCallback;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Volatile so the unlocked first read in each accessor sees a fully built DAO; each field
     * stays null until its accessor first runs.
     */
    public volatile HomeCollectionDao_Impl collectionDao;
    public volatile RecircDao_Impl recircDao;
    public volatile StoryDao_Impl storyDao;

    /**
     * This and every other static list accessor below return the same mCallbacks list, not a copy.
     */
    public static List getCallbacks(AppDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List getCallbackList(AppDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List callbacks(AppDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List callbackList(AppDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List registeredCallbacks(AppDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List currentCallbacks(AppDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List databaseCallbacks(AppDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    /**
     * Overwrites the base field mDatabase with the given database.
     */
    public static void setDatabase(AppDatabase_Impl impl, SupportSQLiteDatabase database) {
        impl.mDatabase = database;
    }

    public static List roomCallbacks(AppDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List allCallbacks(AppDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    /** Called by StoryDatabaseCallback.onOpen, outside this subclass. */
    @Override
    public void internalInitInvalidationTracker(SupportSQLiteDatabase db) {
        super.internalInitInvalidationTracker(db);
    }

    @Override
    public void clearAllTables() {
        // The finally block always ends the transaction. If a DELETE throws,
        // setTransactionSuccessful is skipped, so none of the deletes is committed.
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        beginTransaction();
        try {
            // The three tables are emptied in the order stories, homeCollection, recirc, inside
            // that one transaction.
            db.execSQL("DELETE FROM `stories`");
            db.execSQL("DELETE FROM `homeCollection`");
            db.execSQL("DELETE FROM `recirc`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // The two empty maps pass no shadow tables and no views; the tracked names are the same
        // three tables that clearAllTables empties.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "stories", "homeCollection", "recirc");
    }

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfig) {
        // StoryDatabaseCallback gets this database; the two strings go to RoomOpenHelper as they stand.
        RoomOpenHelper callback = new RoomOpenHelper(databaseConfig, new StoryDatabaseCallback(this), "56cf42ac6e7d698af26b43a421a5a182", "bcd3afedcded7b5c4906a7db4d6bc570");
        // The helper comes from the configuration's factory, named by databaseConfig.name, with
        // the RoomOpenHelper as its callback, so open events pass through it.
        return databaseConfig.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(databaseConfig.context).name(databaseConfig.name).callback(callback).build());
    }

    @Override
    public final List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> map) {
        // Returns an empty list whatever map is given; no auto-migration specs are required
        // either.
        return Arrays.asList(new Migration[0]);
    }

    @Override
    public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Each DAO maps to an empty list, so none requires a type converter.
        HashMap<Class<?>, List<Class<?>>> hashMap = new HashMap<>();
        hashMap.put(StoryDao.class, Collections.emptyList());
        hashMap.put(HomeCollectionDao.class, Collections.emptyList());
        hashMap.put(RecircDao.class, Collections.emptyList());
        return hashMap;
    }

    @Override
    public final HomeCollectionDao homeCollectionDao() {
        // This is the fast path without a lock. On null, the synchronized block checks again so
        // racing threads create only one HomeCollectionDao_Impl, and the value read inside the
        // lock is returned.
        if (this.collectionDao != null) {
            return this.collectionDao;
        }
        HomeCollectionDao_Impl localCollectionDao;
        synchronized (this) {
            if (this.collectionDao == null) {
                this.collectionDao = new HomeCollectionDao_Impl(this);
            }
            localCollectionDao = this.collectionDao;
        }
        return localCollectionDao;
    }

    @Override
    public final RecircDao recircDao() {
        // Same lazy pattern as homeCollectionDao; one RecircDao_Impl per database instance.
        if (this.recircDao != null) {
            return this.recircDao;
        }
        RecircDao_Impl localRecircDao;
        synchronized (this) {
            if (this.recircDao == null) {
                this.recircDao = new RecircDao_Impl(this);
            }
            localRecircDao = this.recircDao;
        }
        return localRecircDao;
    }

    @Override
    public final StoryDao storyDao() {
        // Same lazy pattern; one StoryDao_Impl per database instance.
        if (this.storyDao != null) {
            return this.storyDao;
        }
        StoryDao_Impl localStoryDao;
        synchronized (this) {
            if (this.storyDao == null) {
                this.storyDao = new StoryDao_Impl(this);
            }
            localStoryDao = this.storyDao;
        }
        return localStoryDao;
    }
}
