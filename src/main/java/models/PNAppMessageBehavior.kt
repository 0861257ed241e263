package models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only redisplay must be present when decoding; every other field defaults to null, so a payload
 * missing those keys still decodes. The serial name stays fixed even if this class changes
 * package.
 */
@Serializable
@SerialName("com.velsarix.android.models.PNAppMessageBehavior")
data class PNAppMessageBehavior(
    /** Specifies how the app message should redisplay (if at all) */
    val redisplay: MessageRedisplayBehavior,
    
    /** Specifies how long a message should remain on screen. */
    @SerialName("max_display_time")
    val maxDisplayTime: RelativeDate? = null,
    
    /** Specifies how the message should react to user gestures */
    @SerialName("dismiss_gestures")
    val dismissGestures: PNAppMessageDismissGestures? = null,
    
    /** Whether or not to disable device orientation */
    @SerialName("disable_orientation")
    val disableOrientation: Boolean? = null,
    
    /** Specifies whether or not the app message can be swiped to be dismissed */
    @SerialName("dismiss_on_swipe")
    val dismissOnSwipe: Boolean? = null,
    
    /** Specifies whether or not the tapping outside the app message will dismiss it */
    @SerialName("dismiss_on_tap_outside")
    val dismissOnTapOutside: Boolean? = null
)
