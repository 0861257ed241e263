/*
 * Serializable holder for an optional hero image URL and its credit text.
 */
package app.settings

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.ixmetor.app.components.HeroImageDef")
data class HeroImageDef(
  val url: String? = null,
  val credit: String? = null
)
