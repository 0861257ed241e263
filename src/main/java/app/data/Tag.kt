/*
 * Models one tag with optional slug, text and type strings, each defaulting to null.
 */
package app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.ixmetor.app.data.Tag")
data class Tag(
    val slug: String? = null,
    val text: String? = null,
    val type: String? = null
)
