/*
 * Holds an author's role string, null when the JSON omits it.
 */
package app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.ixmetor.app.data.AuthorOriginalResponse")
data class AuthorOriginalResponse(
    val role: String? = null
)
