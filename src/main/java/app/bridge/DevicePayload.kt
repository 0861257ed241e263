/*
 * Builds the JSON that describes this device. fillPayload gathers locale, build details, app
 * version, user identity, token, wrapper info and custom attributes from the DeviceStore into
 * deviceJson. buildDeviceObject then wraps that object under a "device" key. Both fill methods
 * return the same instance for chaining, so call fillPayload (or putToken alone) before
 * buildDeviceObject.
 */
package app.bridge

import android.content.pm.PackageInfo
import android.os.Build
import app.permission.NotificationStatus
import app.util.PackageInfoHelper
import org.json.JSONObject
import java.util.Locale
import java.util.TimeZone

class DevicePayload(val device: DeviceStore) {

    val deviceJson = JSONObject()

    suspend fun fillPayload(): DevicePayload {
        val locale = Locale.getDefault()
        deviceJson.put("locale", locale.toString())
        deviceJson.put("time_zone", TimeZone.getDefault().id)
        deviceJson.put("hardware_name", Build.MODEL)
        deviceJson.put("hardware_version", Build.HARDWARE)
        deviceJson.put("os_name", "Android")
        deviceJson.put("os_version", Build.VERSION.RELEASE)
        deviceJson.put("sdk_version", "18.0.1")
        deviceJson.put("platform", "Android")
        deviceJson.put("push_platform", "gcm-android")
        deviceJson.put("badge", 0)
        var context = ApiClient.get().context
        var packageInfo: PackageInfo? = context?.let { PackageInfoHelper.getPackageInfo(it) }
        deviceJson.put("app_version", packageInfo?.versionName ?: "")
        deviceJson.put("api_version", "7")
        // User id and email are written as explicit JSON null when unset, unlike the wrapper
        // fields below, which putOpt leaves out entirely when their value is null.
        deviceJson.put("user_id", device.userId.get() ?: JSONObject.NULL)
        deviceJson.put("user_email", device.userEmail.get() ?: JSONObject.NULL)

        putToken()

        deviceJson.put("disabled_geoip_tracking", device.geoipDisabled.get())
        deviceJson.putOpt("wrapper_name", device.wrapperName.get())
        deviceJson.putOpt("wrapper_version", device.wrapperVersion.get())
        deviceJson.put("notifications_allowed", NotificationStatus.isAllowed())
        // Copies the attributes while holding their lock, so the loop below works on a stable
        // snapshot even if another thread edits the map meanwhile.
        var attributes = synchronized(device.attributes) { device.attributes.toMap() }
        if (!attributes.isEmpty()) {
            // Merges into a custom object that is already present, for example when fillPayload
            // runs twice on the same instance; each attribute becomes value.toJsonPayload(), or
            // JSON null when the value is null.
            var customObj = if (deviceJson.has("custom"))
                deviceJson.getJSONObject("custom")
            else JSONObject()
            attributes.forEach { key, value ->
                customObj.put(key, if (value != null) value.toJsonPayload() else JSONObject.NULL)
            }
            deviceJson.put("custom", customObj)
        }
        return this
    }

    suspend fun putToken(): DevicePayload {
        deviceJson.put("token", device.getToken())
        return this
    }

    fun buildDeviceObject(): JSONObject {
        val json = JSONObject()
        json.put("device", deviceJson)
        return json
    }

    companion object {
        val TYPE_NAMES =
            arrayOf("string", "integer", "float", "boolean", "date")
    }
}
