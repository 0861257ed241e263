package app.storage

import android.content.Context
import androidx.room.Room
import com.fentetec.mobile.sdk.internal.database.SdkDatabase

/** Opens the SDK's own database on first use. */
class StorageManager(context: Context) {
    private val db by lazy {
        Room.databaseBuilder(context.applicationContext, SdkDatabase::class.java, "fentetec_sdk.db").build()
    }

    fun getDatabase(): SdkDatabase = db
}
