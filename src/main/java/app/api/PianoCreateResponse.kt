/*
 * Create-conversion reply; every field defaults to null so absent keys still decode.
 */
package app.api

import kotlinx.serialization.Serializable

@Serializable
data class PianoCreateResponse(
    val conversion: PianoCreateUserAccess? = null,
    val message: String? = null,
    val code: Int? = null,
)
