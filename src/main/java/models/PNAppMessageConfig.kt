/*
 * Serializable holder for an optional list of script strings, null when absent.
 */
package models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.velsarix.android.models.PNAppMessageConfig")
data class PNAppMessageConfig(
    val scripts: List<String>? = null
)
