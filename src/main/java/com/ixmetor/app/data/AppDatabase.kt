/*
 * Room database for the Story, HomeCollection and Recirc entities, shared across the process
 * through getDatabase. The first call builds it lazily and stores it in INSTANCE, and callers get
 * table access through the three DAO getters.
 */
package com.ixmetor.app.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import app.data.HomeCollection
import app.data.HomeCollectionDao
import app.data.Recirc
import app.data.RecircDao
import app.data.Story
import app.data.StoryDao

@Database(
    entities = [
        Story::class,
        HomeCollection::class,
        Recirc::class,
    ],
    version = 1,
    exportSchema = false
)
 abstract class AppDatabase: RoomDatabase() {
    abstract fun homeCollectionDao() : HomeCollectionDao
    abstract fun recircDao() : RecircDao
    abstract fun storyDao() : StoryDao

    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null
        private fun buildDatabase(context: Context): AppDatabase {
            // Because of fallbackToDestructiveMigration, a version change with no migration drops
            // and recreates the tables, so cached rows are lost.
            return Room.databaseBuilder(
                context, AppDatabase::class.java, "ixmetor-db"
            )
                .fallbackToDestructiveMigration()
                .addCallback(DatabaseCallback())
                .build()
        }

        /**
         * Only calls super, so opening the database adds no behaviour yet.
         */
        class DatabaseCallback : RoomDatabase.Callback() {
            override fun onOpen(db: SupportSQLiteDatabase) {
                super.onOpen(db)
            }
        }

        fun getDatabase(context: Context): AppDatabase {
            // The @Volatile field makes the stored instance visible to other threads. The second
            // null check inside synchronized stops two threads from both building a database.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: buildDatabase(context).also { INSTANCE = it }
            }
        }
    }
}
