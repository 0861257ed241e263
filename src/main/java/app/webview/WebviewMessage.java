package app.webview;

import kotlinx.serialization.json.JsonObject;

/** A message an in-app page posts to a bridge: its type, data and the promise to answer. */
public final class WebviewMessage {
    public final String type;
    public final JsonObject data;
    public final String promiseId;

    /** seenFields is the mask of the fields the decoder read; data alone may be missing. */
    public WebviewMessage(int seenFields, String type, JsonObject data, String promiseId) {
        if ((seenFields & 5) != 5) {
            throw new kotlinx.serialization.SerializationException("WebviewMessage needs type and promiseId");
        }
        this.type = type;
        this.data = data;
        this.promiseId = promiseId;
    }
}
