/*
 * Serializable thumbnail description whose URL, credit and crop default to null when missing.
 */
package app.settings

import kotlinx.serialization.Serializable

@Serializable
data class ThumbImageDef(
    val url: String? = null,
    val credit: String? = null,
    val crop: String? = null
)
