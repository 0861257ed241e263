/*
 * Singleton callable returning the system display metrics rather than ones from an activity's own
 * resources.
 */
package com.ixmetor.app

import android.content.res.Resources
import android.util.DisplayMetrics

internal object DisplayMetricsProvider : () -> DisplayMetrics {
    override fun invoke(): DisplayMetrics = Resources.getSystem().displayMetrics
}
