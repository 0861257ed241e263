/*
 * Registration reply; conversion, message and code are null when absent from JSON.
 */
package app.api

import kotlinx.serialization.Serializable

@Serializable
data class PianoRegisterResponse(
    val conversion: PianoRegisterAccessResponse? = null,
    val message: String? = null,
    val code: Int? = null,
)
