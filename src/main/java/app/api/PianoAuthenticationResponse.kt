/*
 * Wraps the authentication data found under the JSON key "data", or null when that key is absent.
 */
package app.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PianoAuthenticationResponse(

    /* authentication data */
    @SerialName(value = "data")
    val data: PianoAuthentication? = null
) {

    companion object;
}
