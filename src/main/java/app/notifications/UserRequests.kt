package app.notifications

import com.fentetec.mobile.sdk.FentetecMobile
import app.bridge.DeviceSyncTask
import core.SdkCore
import services.AppServices

/**
 * Suspends until the request completes. This differs from getUserById only in the second
 * DeviceSyncTask argument.
 */
suspend fun FentetecMobile.getUserByEmail(userEmail: String): Result<Unit> {
  val appServices: SdkCore = AppServices.instance()
  return appServices.executeRequest(DeviceSyncTask(userEmail, 1))
}

suspend fun FentetecMobile.getUserById(userId: String): Result<Unit> {
  val appServices: SdkCore = AppServices.instance()
  return appServices.executeRequest(DeviceSyncTask(userId, 2))
}
