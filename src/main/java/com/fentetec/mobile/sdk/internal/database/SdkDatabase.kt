/*
 * Declares a Room database with three abstract data access accessors, for session events, events
 * and devices.
 */
package com.fentetec.mobile.sdk.internal.database

import androidx.room.RoomDatabase
import app.tasks.ArticleRubricData
import app.tasks.DeviceDaoApi
import app.tasks.EventDaoApi

abstract class SdkDatabase : RoomDatabase() {
    abstract fun sessionEventDao(): ArticleRubricData
    abstract fun eventDao(): EventDaoApi
    abstract fun deviceDao(): DeviceDaoApi
}
