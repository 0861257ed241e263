package messaging

import app.webview.JsonConfig
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder

/** The Json the in-app message bridges read the page's messages with. */
object MessageBridges {
    @JvmField
    @Suppress("UNCHECKED_CAST")
    val json: Json = Json(builderAction = JsonConfig.DEFAULT as JsonBuilder.() -> Unit)
}
