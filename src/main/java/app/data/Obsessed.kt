/*
 * Holds three optional string fields, each null when absent from the JSON.
 */
package app.data

import kotlinx.serialization.Serializable

@Serializable
data class Obsessed(
    val coverage: String? = null,
    val media: String? = null,
    val rating: String? = null,
)
