/*
 * Serializable config whose two fields both default to null, so input may leave out either key.
 */
package app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.ixmetor.app.data.ConfigResponse")
data class ConfigResponse(
    val videoCode: String? = null,
    val content: ContentResponse? = null
)
