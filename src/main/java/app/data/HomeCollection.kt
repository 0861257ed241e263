/*
 * Room row in table homeCollection keyed by id, whose optional slugs string is serialized through
 * AdditionalPropertiesStripper.
 */
package app.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Entity(tableName = "homeCollection")
@Serializable
@SerialName("com.ixmetor.app.data.HomeCollection")
data class HomeCollection(
    @PrimaryKey
    val id: String,
    @Serializable(with = AdditionalPropertiesStripper::class) val slugs: String? = null
)
