/*
 * Serializable wrapper that holds a list of AuthorResponse entries under the key "by".
 */
package app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.ixmetor.app.data.AuthorsResponse")
data class AuthorsResponse(
    val by: List<AuthorResponse>
)
