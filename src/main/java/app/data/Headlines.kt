/*
 * Serializable holder for up to three optional headline strings, each defaulting to null.
 */
package app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.ixmetor.app.data.Headlines")
data class Headlines(
    val basic: String? = null,
    val web: String? = null,
    val mobile: String? = null
)
