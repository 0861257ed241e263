/*
 * Serializable holder for one optional path string; an absent key decodes to null.
 */
package app.data

import kotlinx.serialization.Serializable

@Serializable
data class SectionResponse(
    val path: String? = null
)
