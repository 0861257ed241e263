/*
 * Two suspend extensions on FentetecMobile send a DeviceSyncTask through the ApiClient singleton,
 * differing only in the key passed and its numeric code.
 */
package app.notifications

import com.fentetec.mobile.sdk.FentetecMobile
import app.bridge.ApiClient
import app.bridge.DeviceSyncTask

suspend fun FentetecMobile.getUserByEmail(userEmail: String): Result<Unit> {
  val appServices: ApiClient = ApiClient.get()
  // map { } drops the response payload, so callers learn only success or failure; a failed Result
  // passes through unchanged.
  return appServices.executeRequest(DeviceSyncTask(userEmail, 1)).map { }
}

suspend fun FentetecMobile.getUserById(userId: String): Result<Unit> {
  val appServices: ApiClient = ApiClient.get()
  return appServices.executeRequest(DeviceSyncTask(userId, 2)).map { }
}
