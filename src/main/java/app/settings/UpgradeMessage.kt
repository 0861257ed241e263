/*
 * Serializable upgrade prompt: a required build number plus title, body and button labels, each
 * null when absent from the data.
 */
package app.settings

import kotlinx.serialization.Serializable

@Serializable
data class UpgradeMessage(
    val requiredBuild: Int? = null,
    val title: String? = null,
    val body: String? = null,
    val upgradeButton: String? = null,
    val laterButton: String? = null
)
