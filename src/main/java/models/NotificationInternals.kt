/*
 * Serializable, mutable title and body, each optional and null when absent.
 */
package models

import kotlinx.serialization.Serializable

@Serializable
data class NotificationInternals(
    var title: String? = null,
    var body: String? = null
)
