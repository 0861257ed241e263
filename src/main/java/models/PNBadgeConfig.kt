/*
 * Serializable badge setting pairing a count with a CounterOperation behavior, decoded under a
 * fixed serial name.
 */
package models

import app.messaging.model.CounterOperation
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.velsarix.android.models.PNBadgeConfig")
data class PNBadgeConfig(
    val count: Int,
    val behavior: CounterOperation
) {
    companion object
}
