/*
 * Registration conversion payload; access is read from user_access and every field defaults to
 * null.
 */
package app.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PianoRegisterAccessResponse(
    @SerialName("user_access")
    val access: PianoAccess? = null,
    val message: String? = null,
    val code: Int? = null,
)
