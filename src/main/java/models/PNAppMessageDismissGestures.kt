/*
 * Serializable optional dismiss-gesture flags read from the snake_case keys on_slide and
 * on_tap_outside; missing keys decode as null.
 */
package models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.velsarix.android.models.PNAppMessageDismissGestures")
data class PNAppMessageDismissGestures(
    @SerialName("on_slide")
    val onSlide: Boolean? = null,
    @SerialName("on_tap_outside")
    val onTapOutside: Boolean? = null
)
