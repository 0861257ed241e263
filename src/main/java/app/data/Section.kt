/*
 * Serializable section reference; name, slug and subsectionSlug default to null.
 */
package app.data

import kotlinx.serialization.Serializable

@Serializable
data class Section(
  val name: String? = null,
  val slug: String? = null,
  val subsectionSlug: String? = null,
)
