/*
 * Looks up this app's own PackageInfo with no flags set, returning null instead of throwing when
 * the package manager reports the package name as not found.
 */
package app.util

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager

object PackageInfoHelper {
    @JvmStatic
    fun getPackageInfo(context: Context): PackageInfo? = try {
        context.packageManager.getPackageInfo(context.packageName, 0)
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }
}
