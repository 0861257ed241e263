package app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * CUSTOM element data: its config and id.
 */
@Serializable
@SerialName("com.ixmetor.app.data.CustomEmbedResponse")
data class CustomEmbedResponse(
    val config: ConfigResponse? = null,
    val id: String? = null,
)
