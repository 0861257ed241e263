/*
 * Four nullable integers without defaults; default decoding requires every key.
 */
package app.settings

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.ixmetor.app.components.ImageCrop")
data class ImageCrop(
  val w: Int?,
  val h: Int?,
  val x: Int?,
  val y: Int?
)
