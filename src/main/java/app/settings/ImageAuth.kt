package app.settings

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import java.net.URI

@Serializable
@SerialName("com.ixmetor.app.components.ImageAuth")
data class ImageAuth(
  @SerialName("1") val one: String? = null
) {
  // Puts the URL's path on the image host and appends the auth token.
  public fun buildAuthUrl(url: String?) = url?.let {
    val query = one
    // A null url returns null; a malformed one throws URISyntaxException.
    val targetUri = URI(url)
    // Leading slashes are dropped before joining the base, so "/a/b.jpg" becomes "a/b.jpg".
    val targetPath = targetUri.path?.dropWhile { it == '/' }
    targetPath?.let {
      """${AppConfig.imageBaseUrl}$targetPath?auth=$query"""
    }

  }
}
