package com.fentetec.mobile.sdk.internal.database

import dao.EventDao
import dao.NotificationDao
import dao.SessionDao
import storage.BaseDatabase

/**
 * The implementation must supply all three DAOs, since each accessor is abstract here.
 */
internal abstract class SdkDatabase : BaseDatabase() {
    abstract fun sessionDao(): SessionDao
    abstract fun eventDao(): EventDao
    abstract fun notificationDao(): NotificationDao
}
