/*
 * An item read from the "id" and "quantity" keys, with equality and hashing over both fields so
 * items compare by content.
 */
package models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class PNECommItem(@SerialName(value="id") val id: String, @SerialName(value="quantity") val quantity: Int) {
    override fun toString(): String {
        return "PNECommItem(id=$id, quantity=$quantity)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PNECommItem) return false

        if (id != other.id) return false
        return quantity == other.quantity
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        // The 31-multiplier combination lets items with the same id but different quantities, such
        // as 1 and 2, usually hash differently.
        result = 31 * result + quantity.hashCode()
        return result
    }
}
