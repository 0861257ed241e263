/*
 * Does one-time layout work for the in-app message view, chosen by caseIndex. Case 0 fires when
 * the web view is laid out. It sends platform, device type, style, position and orientation to the
 * page, in that order, then asks the page to fit the screen size in dp, with the result handled by
 * PopupLambda case 0. Any other index positions the close button once the button has a measured
 * size.
 */
package app.message2

import android.content.res.Configuration
import android.content.res.Resources
import android.view.ViewTreeObserver
import android.widget.RelativeLayout

import app.messaging.model.DeviceOrientation
import app.messaging.model.DeviceType
import app.velsarix.runtime.SdkLogging

import com.ixmetor.app.R
import com.velsarix.android.PNHelpers

import kotlin.math.floor

class PopupLayoutListener(private val owner: AppMessageView, private val caseIndex: Int) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        when (caseIndex) {
        0 -> {
            // Unregistering first stops later layout passes from sending these setup calls again.
            owner.webView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            owner.callJavascript("SetPlatform", "android", null)

            // Set the device kind (bool resource that is true on tablet-sized screens)
            val deviceType = (if (owner.context.resources.getBoolean(R.bool.is_tablet)) DeviceType.TABLET else DeviceType.PHONE).name.lowercase()
            owner.callJavascript("SetDevice", deviceType, null)

            // Convey what in-app message style to use
            val messageStyle = owner.message.style.name.lowercase()
            owner.callJavascript("SetAppMessageStyle", messageStyle, null)

            // Position
            val position = owner.message.position(owner.context).name.lowercase()
            owner.callJavascript("SetPosition", position, null)

            // Orientation
            val orientation = (if (owner.context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) DeviceOrientation.PORTRAIT else DeviceOrientation.LANDSCAPE).name.lowercase()
            owner.callJavascript("SetOrientation", orientation, null)

            // Adjust message dims
            val completion: (Any?) -> Unit = PopupLambda(owner, 0)
            val size: Pair<Int, Int> = Pair(
                owner.context.resources.displayMetrics.widthPixels,
                owner.context.resources.displayMetrics.heightPixels
            )
            SdkLogging.logger.verbose("[${owner.webView.width}, ${owner.webView.height}")
            // Pixels are divided by the system density and floored; for example, 1080 px at
            // density 2.75 gives 392.0 dp wide.
            val parameters= mapOf("width" to floor((size.first / Resources.getSystem().displayMetrics.density)).toFloat(),
                "height" to floor((size.second / Resources.getSystem().displayMetrics.density)).toFloat())

            owner.callJavascript("AdjustMessageDims", parameters, completion)
        }

            else -> {
            // The listener is removed before the visibility check, so even a hidden button is
            // handled only once.
            owner.closeButton.viewTreeObserver.removeOnGlobalLayoutListener(this)
            if (!owner.message.closeButtonVisible) return
            val layoutParams = owner.closeButton.layoutParams as RelativeLayout.LayoutParams
            if (owner.message.isFullscreen) {
                // Fullscreen places the button 32 dp from the top and 16 dp from the right.
                layoutParams.topMargin = PNHelpers.dpToPx(32).toInt()
                layoutParams.rightMargin = PNHelpers.dpToPx(16).toInt()
            } else if (owner.message.isModal) {
                // Negative margins of half the button's measured size pull it over the card
                // corner; a 48 px button gets -24 px on both sides. The sizes are only non-zero
                // because this runs after layout.
                layoutParams.topMargin = -(owner.closeButton.height / 2)
                layoutParams.rightMargin = -(owner.closeButton.width / 2)
            }
            // Reassigning the params makes the new margins take effect; for other styles, the
            // unchanged margins are simply set again.
            owner.closeButton.layoutParams = layoutParams
        }

    }
    }
}
