/*
 * Serializable holder for a user id, read from the key "sub", and an email; both are optional.
 */
package app.settings

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.ixmetor.app.components.PianoAccessTokenInfo")
data class PianoAccessTokenInfo(
  @SerialName("sub") val uid: String? = null,
  val email: String? = null
)
