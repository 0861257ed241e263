package app.notifications

import app.bridge.ApiClient
import app.bridge.DeviceSyncTask
import com.fentetec.mobile.sdk.MessageStream
import com.fentetec.mobile.sdk.model.Message

object MessageFetcher {
    /** Fetches one message of the stream by its id. */
    suspend fun fetchMessage(stream: MessageStream, id: String): Result<Message> =
        ApiClient.get().executeRequest(DeviceSyncTask(id, 0)).map { it as Message }
}
