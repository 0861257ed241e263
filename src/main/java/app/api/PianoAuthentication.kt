package app.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * PianoAuthentication
 *
 * @param accessToken Access token.
 * @param tokenType The token type.
 * @param refreshToken Refresh token.
 * @param expiresIn Expiration time.
 */
@Serializable
data class PianoAuthentication(

    /* Access token. */
    @SerialName(value = "access_token")
    val accessToken: String? = null,

    /* The token type. */
    @SerialName(value = "token_type")
    val tokenType: String? = null,

    /* Refresh token. */
    @SerialName(value = "refresh_token")
    val refreshToken: String? = null,

    /* Expiration time. */
    @SerialName(value = "expires_in")
    val expiresIn: Long? = null
) {

    /**
     * All fields are nullable, so callers must cope with a body that has no access or refresh
     * token.
     */
    companion object;
}
