/*
 * Holds optional per-side margins for an in-app message, each null when not given, with
 * hand-written value equality, hashing and toString.
 */
package models

import kotlinx.serialization.Serializable

@Serializable
class PNAppMessageMargins(
    val top: Int? = null,
    val right: Int? = null,
    val bottom: Int? = null,
    val left: Int? = null,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PNAppMessageMargins) return false

        if (top != other.top) return false
        if (right != other.right) return false
        if (bottom != other.bottom) return false
        if (left != other.left) return false

        return true
    }

    override fun hashCode(): Int {
        // A null side hashes as 0, so null and an explicit 0 hash alike, while equals still tells
        // them apart.
        var result = top ?: 0
        result = 31 * result + (right ?: 0)
        result = 31 * result + (bottom ?: 0)
        result = 31 * result + (left ?: 0)
        return result
    }

    override fun toString(): String {
        return "PNAppMessageMargins(top=$top, right=$right, bottom=$bottom, left=$left)"
    }
}
