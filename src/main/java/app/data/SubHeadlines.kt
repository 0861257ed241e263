/*
 * Carries an optional basic subheadline string, defaulting to null when absent.
 */
package app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.ixmetor.app.data.SubHeadlines")
data class SubHeadlines(
    val basic: String? = null
)
