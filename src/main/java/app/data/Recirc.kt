/*
 * Room row that is also serializable; slug is the primary key, so it is unique per table.
 */
package app.data

import androidx.compose.runtime.Immutable
import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

@Entity(tableName="recirc")
@Serializable
@Immutable
data class Recirc(
  @PrimaryKey val slug: String,
  val viewOrder: Int,
)
