/*
 * Answers push-notification requests from web content. Each JSON message is decoded into a
 * WebviewMessage, and its type selects one call on the PushSdk, viewed as a
 * SubscriptionStatusProvider. The promise is then resolved or rejected through the inherited
 * BaseBridge helpers. pause and resume toggle soft unsubscription and resolve with an empty map,
 * while the three query types resolve with a single value entry. Unrecognised types fall through
 * to the one rejection at the end.
 */
package app.webview;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import ad.bridge.BaseBridge;

import com.velsarix.android.SubscriptionStatusProvider;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.json.Json;

import messaging.MessageBridges;

import app.velsarix.runtime.PushSdk;

public final class PushNotificationsBridge extends BaseBridge {
  public final PushSdk pushNotifications;
  public final WebView webView;

  public PushNotificationsBridge(PushSdk pushSdk, WebView webView) {
    Intrinsics.checkNotNullParameter(pushSdk, "pushNotifications");
    this.pushNotifications = pushSdk;
    this.webView = webView;
  }

  @Override
  public final WebView getWebView() {
    return this.webView;
  }

  @JavascriptInterface
  public final void postMessage(String input) {
    Intrinsics.checkNotNullParameter(input, "input");
    Json json = MessageBridges.json;
    json.getSerializersModule();
    WebviewMessage webviewMessage = (WebviewMessage) json.decodeFromString(WebviewMessageSerializer.INSTANCE, input);
    String type = webviewMessage.type;
    int typeHash = type.hashCode();
    // The casts below require the PushSdk passed in to also implement SubscriptionStatusProvider;
    // otherwise they throw ClassCastException.
    PushSdk pushSdk = this.pushNotifications;
    String promiseId = webviewMessage.promiseId;
    // The hash picks a candidate case and equals confirms it, because different strings can share
    // a hash. A mismatch breaks out of the switch to the rejection below.
    switch (typeHash) {
      case -934426579:
        if (type.equals("resume")) {
          ((SubscriptionStatusProvider) pushSdk).softResubscribe();
          resolve(promiseId, MapsKt.emptyMap());
          return;
        }
        break;
      case -321287432:
        if (type.equals("isPaused")) {
          resolve(promiseId, MapsKt.mapOf(TuplesKt.to("value", ((SubscriptionStatusProvider) pushSdk).isSoftUnsubscribed())));
          return;
        }
        break;
      case 106440182:
        if (type.equals("pause")) {
          ((SubscriptionStatusProvider) pushSdk).softUnsubscribe();
          resolve(promiseId, MapsKt.emptyMap());
          return;
        }
        break;
      case 951503140:
        if (type.equals("isSubscribed")) {
          resolve(promiseId, MapsKt.mapOf(TuplesKt.to("value", ((SubscriptionStatusProvider) pushSdk).hasPendingToken())));
          return;
        }
        break;
      case 1976492032:
        if (type.equals("isEligibleToPrompt")) {
          resolve(promiseId, MapsKt.mapOf(TuplesKt.to("value", ((SubscriptionStatusProvider) pushSdk).canSoftUnsubscribe())));
          return;
        }
        break;
    }
    reject(promiseId, "PushNotifications type not supported");
  }
}
