/*
 * Stores the given wrapper name and version on the loaded device record, then sends a device
 * payload holding only those two fields through parseAndStoreToken.
 */
package app.bridge

import org.json.JSONObject

class WrapperInfoUpdater(val wrapperName: String, val wrapperVersion: String) : DeviceTokenFetcher<Unit>(){
    override suspend fun doRequest() {
        var deviceinfo = loadDeviceInfo()
        deviceinfo.wrapperName.set(wrapperName)
        deviceinfo.wrapperVersion.set(wrapperVersion)
        suspend fun DeviceStore.parsePayload(): JSONObject {
            val jsonObject = JSONObject()
            // putOpt leaves out a field whose stored value is null.
            jsonObject.putOpt("wrapper_name", this.wrapperName.get())
            jsonObject.putOpt("wrapper_version", this.wrapperVersion.get())
            return jsonObject
        }

        val data = JSONObject()
        data.put("device", deviceinfo.parsePayload())
        parseAndStoreToken(deviceinfo, data)
    }
}
