/*
 * Wraps the conversion's access, read from the JSON key user_access.
 */
package app.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PianoCreateUserAccess(
    @SerialName("user_access")
    val access: PianoAccess? = null,
)
