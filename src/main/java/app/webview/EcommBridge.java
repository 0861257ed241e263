/*
 * Turns e-commerce messages from web content into SDK actions. The JSON input is decoded into a
 * WebviewMessage, and its type chooses clearCart, trackPurchase, updateCart or addToCart. The
 * matching action is queued with MainSdk.Companion.runWhenReady before the promise named by
 * promiseId is answered through the inherited BaseBridge helpers. Cart items come from the data
 * object's items array, decoded into a list of PNECommItem. updateCart and addToCart share
 * CartItemsSubmitter and differ only in its second argument, 1 versus 0. Each path that returns
 * normally ends with exactly one resolve or reject.
 */
package app.webview;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import ad.bridge.BaseBridge;

import com.velsarix.android.MainSdk;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonNull;
import kotlinx.serialization.json.JsonObject;

import messaging.MessageBridges;

import models.PNECommItem;

import app.velsarix.runtime.CartItemsSubmitter;
import app.velsarix.runtime.ClearCartAction;
import app.velsarix.runtime.Ecomm;
import app.velsarix.runtime.TrackPurchaseAction2;
import app.velsarix.runtime.TrackPurchaseAction;

public final class EcommBridge extends BaseBridge {
  public final Ecomm ecomm;
  public final WebView webView;

  public EcommBridge(Ecomm ecomm, WebView webView) {
    Intrinsics.checkNotNullParameter(ecomm, "ecomm");
    this.ecomm = ecomm;
    this.webView = webView;
  }

  @Override
  public final WebView getWebView() {
    return this.webView;
  }

  @JavascriptInterface
  public final void postMessage(String input) {
    Intrinsics.checkNotNullParameter(input, "input");
    // Input that can't be decoded makes decodeFromString throw out of postMessage, so no promise
    // is answered for it.
    Json json = MessageBridges.json;
    json.getSerializersModule();
    WebviewMessage webviewMessage = (WebviewMessage) json.decodeFromString(WebviewMessageSerializer.INSTANCE, input);
    String type = webviewMessage.type;
    int typeHash = type.hashCode();
    String promiseId = webviewMessage.promiseId;
    JsonObject jsonObject = webviewMessage.data;
    // The hash picks a candidate case and equals confirms it, because two different strings can
    // share a hash. A hash hit with a different string is rejected as unsupported, just like the
    // default case.
    switch (typeHash) {
      case -1271417075:
        if (type.equals("clearCart")) {
          // resolve is called as soon as runWhenReady returns, without any result from the queued
          // action.
          MainSdk.Companion.runWhenReady(ClearCartAction.INSTANCE);
          resolve(promiseId, MapsKt.emptyMap());
          return;
        }
        reject(promiseId, "Message type not supported");
        return;
      case -941170836:
        if (type.equals("trackPurchase")) {
          // items stays null when data or its items key is absent. An items value that isn't an
          // array of items makes decodeFromJsonElement throw.
          List items = null;
          if (jsonObject != null) {
            JsonElement itemsElement = (JsonElement) jsonObject.get("items");
            if (itemsElement != null) {
              Json itemsJson = Json.Default;
              itemsJson.getSerializersModule();
              items = (List) itemsJson.decodeFromJsonElement(new ArrayListSerializer<>(PNECommItem.Companion.serializer()), itemsElement);
            }
          }
          JsonElement purchaseIdElement = jsonObject != null ? (JsonElement) jsonObject.get("purchaseId") : null;
          String purchaseId;
          // A key present with a JSON null value counts as absent.
          if (purchaseIdElement != null && !purchaseIdElement.equals(JsonNull.INSTANCE)) {
            Json purchaseIdJson = Json.Default;
            purchaseIdJson.getSerializersModule();
            purchaseId = (String) purchaseIdJson.decodeFromJsonElement(StringSerializer.INSTANCE, purchaseIdElement);
          } else {
            purchaseId = null;
          }
          JsonElement priceValueElement = jsonObject != null ? (JsonElement) jsonObject.get("priceValue") : null;
          String priceValue;
          if (priceValueElement != null && !priceValueElement.equals(JsonNull.INSTANCE)) {
            Json priceValueJson = Json.Default;
            priceValueJson.getSerializersModule();
            priceValue = (String) priceValueJson.decodeFromJsonElement(StringSerializer.INSTANCE, priceValueElement);
          } else {
            priceValue = null;
          }
          // Worked example: with items [a], purchaseId p9 and no priceValue, the first branch is
          // skipped and TrackPurchaseAction2(items, "p9", null) is queued. With no items at all,
          // TrackPurchaseAction.INSTANCE is queued whatever the other two fields hold. In the
          // first branch purchaseId can still be null.
          if (items != null && priceValue != null) {
            MainSdk.Companion.runWhenReady(new TrackPurchaseAction2(items, purchaseId, priceValue));
          } else if (items != null && purchaseId != null) {
            MainSdk.Companion.runWhenReady(new TrackPurchaseAction2(items, purchaseId, null));
          } else if (items != null) {
            MainSdk.Companion.runWhenReady(new TrackPurchaseAction2(items, null, null));
          } else {
            MainSdk.Companion.runWhenReady(TrackPurchaseAction.INSTANCE);
          }
          resolve(promiseId, MapsKt.emptyMap());
          return;
        }
        reject(promiseId, "Message type not supported");
        return;
      case -296445047:
        if (type.equals("updateCart")) {
          // unit marks success. It stays null when data or its items key is missing, and that null
          // becomes an Invalid data object rejection below.
          Unit unit = null;
          if (jsonObject != null) {
            JsonElement itemsElement = (JsonElement) jsonObject.get("items");
            if (itemsElement != null) {
              Json itemsJson = Json.Default;
              itemsJson.getSerializersModule();
              Object decodedItems = itemsJson.decodeFromJsonElement(new ArrayListSerializer<>(PNECommItem.Companion.serializer()), itemsElement);
              Intrinsics.checkNotNullParameter(decodedItems, "items");
              MainSdk.Companion.runWhenReady(new CartItemsSubmitter((List) decodedItems, 1));
              resolve(promiseId, MapsKt.emptyMap());
              unit = Unit.INSTANCE;
            }
          }
          if (unit == null) {
            reject(promiseId, "Invalid data object");
          }
          return;
        }
        reject(promiseId, "Message type not supported");
        return;
      case 23457852:
        if (type.equals("addToCart")) {
          Unit unit = null;
          if (jsonObject != null) {
            JsonElement itemsElement = (JsonElement) jsonObject.get("items");
            if (itemsElement != null) {
              Json itemsJson = Json.Default;
              itemsJson.getSerializersModule();
              Object decodedItems = itemsJson.decodeFromJsonElement(new ArrayListSerializer<>(PNECommItem.Companion.serializer()), itemsElement);
              Intrinsics.checkNotNullParameter(decodedItems, "items");
              MainSdk.Companion.runWhenReady(new CartItemsSubmitter((List) decodedItems, 0));
              resolve(promiseId, MapsKt.emptyMap());
              unit = Unit.INSTANCE;
            }
          }
          if (unit == null) {
            reject(promiseId, "Invalid data object");
          }
          return;
        }
        reject(promiseId, "Message type not supported");
        return;
      default:
        reject(promiseId, "Message type not supported");
        return;
    }
  }
}
