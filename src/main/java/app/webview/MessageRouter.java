/*
 * Receives string messages posted through a JavaScript interface, decodes each one as a JSON
 * object with a lenient Json instance, and hands it to the owning AppMessageView. An object that
 * parses as an internal response goes to processWebEvent. Any other object is wrapped, together
 * with the view's current message, as an interaction and goes to processAppMessageEvent. A
 * throwable raised while decoding or dispatching dismisses the view through its message bundle and
 * logs the raw message.
 */
package app.webview;

import android.webkit.JavascriptInterface;

import app.message2.AppMessageBundle;
import app.message2.AppMessageView;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonKt;
import kotlinx.serialization.json.JsonObject;

import models.PNAppMessageInteraction;
import models.PNAppMessageInternalResponse;

import app.velsarix.runtime.SdkLogging;

public final class MessageRouter {
  public final AppMessageView appMessageView;
  public final Json json;

  public MessageRouter(AppMessageView appMessageView) {
    this.appMessageView = appMessageView;
    // Derived from Json.Default with the options set in JsonConfig.
    this.json = JsonKt.Json(Json.Default, JsonConfig.DEFAULT);
  }

  @JavascriptInterface
  public final void postMessage(String message) {
    Unit result;
    AppMessageView appMessageView = this.appMessageView;
    Intrinsics.checkNotNullParameter(message, "message");
    try {
      Json json = this.json;
      json.getSerializersModule();
      JsonObject jsonObject = (JsonObject) json.decodeFromString(JsonObject.Companion.serializer(), message);
      PNAppMessageInternalResponse internalResponse = PNAppMessageInternalResponse.Companion.parse(jsonObject);
      if (internalResponse != null) {
        appMessageView.processWebEvent(internalResponse);
        result = Unit.INSTANCE;
      } else {
        result = null;
      }
      // A null from parse sends the object down the interaction path instead.
      if (result == null) {
        appMessageView.processAppMessageEvent(PNAppMessageInteraction.Companion.create(jsonObject, appMessageView.getMessage()));
      }
    } catch (Throwable th) {
      appMessageView.getClass();
      Intrinsics.checkNotNullParameter(message, "message");
      Intrinsics.checkNotNullParameter(th, "error");
      AppMessageBundle appMessageBundle = appMessageView.getMessageBridge();
      // When the view has no bundle, nothing else happens: the view is not dismissed and nothing
      // is logged.
      if (appMessageBundle != null) {
        appMessageBundle.getClass();
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(th, "error");
        appMessageBundle.view.dismiss();
        SdkLogging.logger.error("[k] Error encountered while attempting to decode a JavascriptInterface message: " + th.getMessage() + ". " + message);
      }
    }
  }
}
