package app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Response wrapper holding a single content item.
 */
@Serializable
@SerialName("com.ixmetor.app.data.ContentResponse")
data class ContentResponse(
    val singleContent: SingleContentResponse? = null,
)
