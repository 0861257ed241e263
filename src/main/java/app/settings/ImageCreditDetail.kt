/*
 * Decoded credit entry whose name feeds the credit line; every field may be absent.
 */
package app.settings

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.ixmetor.app.components.ImageCreditDetail")
data class ImageCreditDetail(
  val name: String? = null,
  val type: String? = null,
  val byline: String? = null
)
