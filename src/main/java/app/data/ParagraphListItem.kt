/*
 * Holds one serializable list entry; absent fields decode as null.
 */
package app.data

import kotlinx.serialization.Serializable

@Serializable
data class ParagraphListItem(
  val type: String? = null,
  val content: String? = null,
  val alignment: String? = null,
)
