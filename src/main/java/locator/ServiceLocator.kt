package locator

import api.CarnivalApiClient
import api.DeviceApi
import api.MessageClient
import app.bridge.ApiClient

/** What startEngine builds for the SDK's requests: the core and the device API's two clients. */
class ServiceLocator(val client: ApiClient, carnival: CarnivalApiClient) {
    val api: DeviceApi = carnival.retrofit.create(DeviceApi::class.java)
    val messageClient: MessageClient = carnival.retrofit.create(MessageClient::class.java)
}
