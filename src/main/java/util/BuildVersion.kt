/*
 * Reports whether the device runs Android 13 (Tiramisu) or newer.
 */
package util

import android.os.Build

object BuildVersion {
    fun isAtLeastTiramisu(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
}
