/*
 * Holds the reply to the access-list request. Every field is optional, so any key the JSON leaves
 * out decodes as null.
 */
package app.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PianoAccessCheckResponse(
    @SerialName(value = "accesses") val accesses: List<PianoAccess>? = null,
    @SerialName(value = "message") val message: String? = null,
    @SerialName(value = "code") val code: Int? = null
) {
    companion object;
}
