/*
 * Formats an image credit from the first author and affiliation names in decoded credit lists.
 */
package app.settings

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.ixmetor.app.components.ImageCredit")
data class ImageCredit(
  val affiliation: List<ImageCreditDetail?>? = null,
  val by: List<ImageCreditDetail?>? = null
) {
  /**
   * Yields "/name", or an empty string when there is no first affiliation name.
   */
  private val affiliationSuffix
    get() = affiliation?.takeIf {
      it.isNotEmpty()
    }?.firstOrNull()?.name?.let {
      """/$it"""
    } ?: ""

  /**
   * Author "A" and affiliation "B" give "A/B"; with no author it gives "/B".
   */
  val creditLine get() = by?.takeIf {
    it.isNotEmpty()
  }?.firstOrNull()?.name?.let {
    """$it$affiliationSuffix"""
  } ?: affiliationSuffix
}
