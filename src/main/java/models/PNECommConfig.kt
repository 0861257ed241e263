/*
 * Holds the serialized "item_type" string, which defaults to "unknown" when the key is absent, and
 * maps it to a TrackableType on request. Equality and hashing use only the raw string.
 */
package models

import app.messaging.model.TrackableType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class PNECommConfig(@SerialName(value="item_type") val itemTypeRawValue: String = "unknown") {
    override fun toString(): String = "PNECommConfig(itemTypeRawValue=$itemTypeRawValue)"

    /**
     * Uppercasing makes "event" give EVENT. Any other text, the default included, gives UNKNOWN.
     */
    fun parseItemType(): TrackableType = when (this.itemTypeRawValue.uppercase()) {
        "EVENT" -> TrackableType.EVENT
        "PRODUCT" -> TrackableType.PRODUCT
        else -> TrackableType.UNKNOWN
    }

    /**
     * Compares raw strings, so "event" and "EVENT" configs are unequal even though both parse to
     * EVENT.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PNECommConfig) return false

        return itemTypeRawValue == other.itemTypeRawValue
    }

    override fun hashCode(): Int {
        return itemTypeRawValue.hashCode()
    }
}
