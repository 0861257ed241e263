/*
 * Wraps an optional original-author object, left null when the JSON omits it.
 */
package app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.ixmetor.app.data.AuthorAdPropResponse")
data class AuthorAdPropResponse(
    val original: AuthorOriginalResponse? = null
)
