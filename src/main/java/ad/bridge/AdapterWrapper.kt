package ad.bridge

import android.app.Activity
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.bridge.MessageCache
import com.fentetec.mobile.sdk.model.Message

/** Hands a fetched in-app message to the banner: caches it and broadcasts its id. */
class AdapterWrapper(val delegate: Activity) : suspend (Any?) -> Unit {
    override suspend fun invoke(value: Any?) {
        val message = value as Message? ?: return
        MessageCache.cacheMessage(message)
        val intent = Intent("com.fentetec.mobile.sdk.MessageIntent")
        intent.putExtra("com.fentetec.mobile.sdk.MESSAGE_ID", message.i())
        LocalBroadcastManager.getInstance(delegate).sendBroadcast(intent)
    }
}
