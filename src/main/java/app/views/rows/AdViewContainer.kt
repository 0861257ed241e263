/*
 * Wraps one AdView in a LinearLayout so that view can be attached to a fresh container.
 */
package app.views.rows

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import app.ads.views.AdView

class AdViewContainer(context: Context, attrs: AttributeSet? = null) : LinearLayout(context) {

    fun setAdView(adView: AdView) {
        val parent = adView.parent
        // addView throws if the view still has a parent, so detach it first.
        if (parent != null) {
            (parent as ViewGroup).removeView(adView)
        }

        adView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        addView(adView)
    }
}
