/*
 * Serializable path and name pair; missing keys default to null.
 */
package app.data

import kotlinx.serialization.Serializable

@Serializable
data class PrimarySectionResponse(
  val path: String? = null,
  val name: String? = null,
)
