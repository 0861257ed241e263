/*
 * Room type converters that store a Timestamp as epoch milliseconds in a Long column and read it
 * back.
 */
package app.data

import androidx.room.TypeConverter
import app.utils.Timestamp
import app.utils.fromEpochMillis
import app.utils.toEpochMillis

class DurationConverter {
    @TypeConverter
    fun toLong(value: Timestamp): Long = value.toEpochMillis()

    @TypeConverter
    fun fromLong(value: Long): Timestamp = Timestamp.fromEpochMillis(value)
}
