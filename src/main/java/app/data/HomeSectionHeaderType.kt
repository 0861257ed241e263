/*
 * Header kinds for a home section, each read from and written as a lowercase JSON name.
 */
package app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.ixmetor.app.data.HomeSectionHeaderType")
enum class HomeSectionHeaderType {
    @SerialName("none")
    NONE,
    @SerialName("html")
    HTML,
    @SerialName("image")
    IMAGE,
    @SerialName("asset")
    ASSET,
}
