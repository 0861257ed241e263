/*
 * Reads display metrics from the system-wide Resources rather than from any Context.
 */
package app.ui.components

import android.content.res.Resources
import android.util.DisplayMetrics

object ScreenMetricsProvider {
    fun getDisplayMetrics(): DisplayMetrics {
        return Resources.getSystem().displayMetrics
    }
}
