package com.ixmetor.app.data;

import tasks.ArticleRecircData;

import app.tasks.SdkSqlStatement;

import bridge.FeedStory;

import app.crashlytics2.DatabaseHolder;

import recirc.RecircDao;

import app.data.AccountDao;
import app.data.ArticleDao;
import app.data.ReadingDao;
import app.data.StoryDatabaseCallback;

import N1.s_2;
import N1.z_2;

import R1.g_2;
import R1.h;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
    public volatile FeedStory collectionDao;
    public volatile RecircDao recircDao;
    public volatile DatabaseHolder storyDao;

    /**
     * This and every other static list accessor below return the same h_2 list, not a copy.
     */
    public static List getCallbacks(AppDatabase_Impl impl) {
        return impl.h_2;
    }

    public static List getCallbackList(AppDatabase_Impl impl) {
        return impl.h_2;
    }

    public static List callbacks(AppDatabase_Impl impl) {
        return impl.h_2;
    }

    public static List callbackList(AppDatabase_Impl impl) {
        return impl.h_2;
    }

    public static List registeredCallbacks(AppDatabase_Impl impl) {
        return impl.h_2;
    }

    public static List currentCallbacks(AppDatabase_Impl impl) {
        return impl.h_2;
    }

    public static List databaseCallbacks(AppDatabase_Impl impl) {
        return impl.h_2;
    }

    /**
     * Overwrites the base field a with the given database.
     */
    public static void setDatabase(AppDatabase_Impl impl, g_2 database) {
        impl.a = database;
    }

    public static List roomCallbacks(AppDatabase_Impl impl) {
        return impl.h_2;
    }

    public static List allCallbacks(AppDatabase_Impl impl) {
        return impl.h_2;
    }

    @Override
    public final s_2 g() {
        // Registers the three table names with empty maps.
        return new s_2(this, new HashMap(0), new HashMap(0), "stories", "homeCollection", "recirc");
    }

    @Override
    public final h h(N1.g_2 databaseConfig) {
        // StoryDatabaseCallback gets this database; the two strings go to z_2 as they stand.
        z_2 callback = new z_2(databaseConfig, new StoryDatabaseCallback(this), "56cf42ac6e7d698af26b43a421a5a182", "bcd3afedcded7b5c4906a7db4d6bc570");
        return databaseConfig.c.c(h.b_2.a(databaseConfig.a).d(databaseConfig.b).c(callback).b());
    }

    @Override
    public final List j(Map map) {
        // Always an empty list, whatever map is passed.
        return Arrays.asList(new O1.a_2[0]);
    }

    @Override
    public final Set p() {
        return new HashSet();
    }

    @Override
    public final Map q() {
        // Each of the three DAO types maps to an empty list.
        HashMap hashMap = new HashMap();
        hashMap.put(AccountDao.class, Collections.emptyList());
        hashMap.put(ArticleDao.class, Collections.emptyList());
        hashMap.put(ReadingDao.class, Collections.emptyList());
        return hashMap;
    }

    @Override
    public final ArticleDao settingsDao() {
        // Double-checked lazy creation. The volatile field lets later calls skip the lock, and the
        // second check inside the lock stops two threads from creating two instances.
        if (this.collectionDao != null) {
            return this.collectionDao;
        }
        FeedStory localCollectionDao;
        synchronized (this) {
            if (this.collectionDao == null) {
                FeedStory feedStory = new FeedStory();
                feedStory.database = this;
                feedStory.recircData = new ArticleRecircData(this, 1);
                feedStory.sqlStatement = new SdkSqlStatement(this, 5);
                // Assigned only after all three fields are set, so a thread reading the volatile
                // field never sees a half-built object.
                this.collectionDao = feedStory;
            }
            localCollectionDao = this.collectionDao;
        }
        return localCollectionDao;
    }

    @Override
    public final ReadingDao sectionDao() {
        // Same lazy pattern as settingsDao; one RecircDao per database instance.
        if (this.recircDao != null) {
            return this.recircDao;
        }
        RecircDao localRecircDao;
        synchronized (this) {
            if (this.recircDao == null) {
                this.recircDao = new RecircDao(this);
            }
            localRecircDao = this.recircDao;
        }
        return localRecircDao;
    }

    @Override
    public final AccountDao cheatDao() {
        // Same lazy pattern; one DatabaseHolder per database instance.
        if (this.storyDao != null) {
            return this.storyDao;
        }
        DatabaseHolder localStoryDao;
        synchronized (this) {
            if (this.storyDao == null) {
                this.storyDao = new DatabaseHolder(this);
            }
            localStoryDao = this.storyDao;
        }
        return localStoryDao;
    }
}
