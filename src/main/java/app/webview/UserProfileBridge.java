/*
 * Serves user-profile requests from web content. The JSON input is decoded into a WebviewMessage,
 * and its type picks either a read or a write. A read resolves at once with a single value entry.
 * A write queues a ScreenAndProfileAction or ActionCallback with MainSdk.Companion.runWhenReady
 * and resolves with an empty map. The external id, deletion flag and token are read from the
 * MainSdk instance's push store, while the anonymous id and subscriber status come from the
 * UserProfileSdk viewed as a CurrentSdkInfoProvider. Writes reject with Invalid data object when
 * required fields are missing, and unrecognised types reject as not supported.
 */
package app.webview;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import ad.bridge.BaseBridge;
import ad.bridge.LocalStorage;

import com.velsarix.android.CurrentSdkInfoProvider;
import com.velsarix.android.MainSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonObject;
import kotlinx.serialization.json.JsonElementKt;
import kotlinx.serialization.json.JsonPrimitive;

import messaging.MessageBridges;

import app.messaging.model.StorageKey;
import app.messaging.model.SubscriptionStatus;

import app.velsarix.runtime.ActionCallback;
import app.velsarix.runtime.SessionStore;
import app.velsarix.runtime.ScreenAndProfileAction;
import app.velsarix.runtime.UserProfileSdk;

public final class UserProfileBridge extends BaseBridge {
  public final UserProfileSdk userProfile;
  public final WebView webView;

  public UserProfileBridge(UserProfileSdk userProfile, WebView webView) {
    Intrinsics.checkNotNullParameter(userProfile, "userProfile");
    this.userProfile = userProfile;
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
    UserProfileSdk userProfile = this.userProfile;
    JsonObject jsonObject = webviewMessage.data;
    Unit unit = null;
    String promiseId = webviewMessage.promiseId;
    // The hash selects a case and equals confirms it, because different strings can share a hash.
    // A hash hit with a different string is rejected as not supported.
    switch (typeHash) {
      case -1997513156:
        if (type.equals("getExternalId")) {
          MainSdk mainSdk = MainSdk.Companion.getInstance();
          SessionStore profileStore;
          String externalId;
          // The assignment inside the condition fetches the push store only once an instance
          // exists. If either the instance or the store is missing, the promise resolves with a
          // null value.
          if (mainSdk != null && (profileStore = mainSdk.getPushStore()) != null) {
            String storageKey = StorageKey.EXTERNAL_ID.getKey();
            externalId = LocalStorage.getString(profileStore.storage, storageKey);
          } else {
            externalId = null;
          }
          resolve(promiseId, MapsKt.mapOf(TuplesKt.to("value", externalId)));
          return;
        }
        reject(promiseId, "UserProfile type not supported");
        return;
      case -1411068134:
        if (type.equals("append")) {
          if (jsonObject != null) {
            Map map = jsonObject;
            JsonElement keyElement = map != null ? (JsonElement) map.get("key") : null;
            if (keyElement != null) {
              // values must be a JSON array, which works because JsonArray is a List. A missing
              // key, or a values entry that is an object, string or number, leaves unit null and
              // leads to a rejection.
              Object values = map.get("values");
              List list = values instanceof List ? (List) values : null;
              if (list != null) {
                // A key that isn't a primitive makes getJsonPrimitive throw. getContent returns a
                // string primitive without its quotes and a number as its text, so "tier" gives
                // tier and 42 gives 42.
                String key = JsonElementKt.getJsonPrimitive(keyElement).getContent();
                Intrinsics.checkNotNullParameter(key, "key");
                Intrinsics.checkNotNullParameter(list, "values");
                // The first argument selects the action: 1 for append here, 2 for remove and 0 for
                // trackActivity.
                MainSdk.Companion.runWhenReady(new ScreenAndProfileAction(1, key, list));
                resolve(promiseId, MapsKt.emptyMap());
                unit = Unit.INSTANCE;
              }
            }
          }
          if (unit == null) {
            reject(promiseId, "Invalid data object");
          }
          return;
        }
        reject(promiseId, "UserProfile type not supported");
        return;
      case -934610812:
        if (type.equals("remove")) {
          if (jsonObject != null) {
            Map map = jsonObject;
            JsonElement keyElement = map != null ? (JsonElement) map.get("key") : null;
            if (keyElement != null) {
              Object values = map.get("values");
              List list = values instanceof List ? (List) values : null;
              if (list != null) {
                String key = JsonElementKt.getJsonPrimitive(keyElement).getContent();
                Intrinsics.checkNotNullParameter(key, "key");
                Intrinsics.checkNotNullParameter(list, "values");
                MainSdk.Companion.runWhenReady(new ScreenAndProfileAction(2, key, list));
                resolve(promiseId, MapsKt.emptyMap());
                unit = Unit.INSTANCE;
              }
            }
          }
          if (unit == null) {
            reject(promiseId, "Invalid data object");
          }
          return;
        }
        reject(promiseId, "UserProfile type not supported");
        return;
      case -528080664:
        if (type.equals("requestUserDeletion")) {
          resolve(promiseId, MapsKt.emptyMap());
          return;
        }
        reject(promiseId, "UserProfile type not supported");
        return;
      case -375431886:
        if (type.equals("getAnonymousId")) {
          resolve(promiseId, MapsKt.mapOf(TuplesKt.to("value", ((CurrentSdkInfoProvider) userProfile).getAnonymousId())));
          return;
        }
        reject(promiseId, "UserProfile type not supported");
        return;
      case -45494918:
        if (type.equals("trackActivity")) {
          if (jsonObject != null) {
            Map map = jsonObject;
            if (map != null) {
              JsonElement nameElement = (JsonElement) map.get("name");
              if (nameElement != null) {
                Object tags = map.get("tags");
                // Each tag becomes a string. A primitive gives its content, so "vip", 3 and null
                // become vip, 3 and null. A nested array or object gives its JSON text through
                // toString.
                Iterable iterable = tags instanceof List ? (List) tags : null;
                if (iterable != null) {
                  ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                  Iterator it = iterable.iterator();
                  while (it.hasNext()) {
                    Object tag = it.next();
                    arrayList.add(tag instanceof JsonPrimitive ? ((JsonPrimitive) tag).getContent() : tag.toString());
                  }
                  String name = JsonElementKt.getJsonPrimitive(nameElement).getContent();
                  Intrinsics.checkNotNullParameter(name, "name");
                  Intrinsics.checkNotNullParameter(arrayList, "tags");
                  MainSdk.Companion.runWhenReady(new ScreenAndProfileAction(0, name, arrayList));
                  unit = Unit.INSTANCE;
                }
                // Without a usable tag list the activity is still tracked, just untagged.
                if (unit == null) {
                  String untaggedName = JsonElementKt.getJsonPrimitive(nameElement).getContent();
                  Intrinsics.checkNotNullParameter(untaggedName, "name");
                  MainSdk.Companion.runWhenReady(new ScreenAndProfileAction(0, untaggedName, null));
                }
                resolve(promiseId, MapsKt.emptyMap());
              } else {
                // A data object without a name rejects here. A missing data object instead falls
                // through to the rejection after this block.
                reject(promiseId, "Invalid data object");
              }
              return;
            }
          }
          reject(promiseId, "Invalid data object");
          return;
        }
        reject(promiseId, "UserProfile type not supported");
        return;
      case 113762:
        if (type.equals("set")) {
          if (jsonObject != null) {
            Map map = jsonObject;
            if (map != null) {
              // The whole data object is copied into a HashMap, so every key it holds is handed to
              // ActionCallback, not a fixed set of keys. Any object, even an empty one, resolves;
              // only a missing data object is rejected.
              HashMap data = new HashMap(map);
              MainSdk.Companion.runWhenReady(new ActionCallback(1, data));
              resolve(promiseId, MapsKt.emptyMap());
              unit = Unit.INSTANCE;
            }
          }
          if (unit == null) {
            reject(promiseId, "Invalid data object");
          }
          return;
        }
        reject(promiseId, "UserProfile type not supported");
        return;
      case 64356848:
        if (type.equals("getSubscriberStatus")) {
          String status = null;
          SubscriptionStatus currentStatus = ((CurrentSdkInfoProvider) userProfile).getPermissionState();
          if (currentStatus != null) {
            Locale locale = Locale.ROOT;
            String lowerCase = currentStatus.name().toLowerCase(locale);
            Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
            status = lowerCase;
          }
          resolve(promiseId, MapsKt.mapOf(TuplesKt.to("value", status)));
          return;
        }
        reject(promiseId, "UserProfile type not supported");
        return;
      case 970684303:
        if (type.equals("isDeleted")) {
          MainSdk mainSdk = MainSdk.Companion.getInstance();
          SessionStore profileStore;
          Boolean deleted;
          if (mainSdk != null && (profileStore = mainSdk.getPushStore()) != null) {
            deleted = profileStore.isUdrEnabled();
          } else {
            deleted = null;
          }
          resolve(promiseId, MapsKt.mapOf(TuplesKt.to("value", deleted)));
          return;
        }
        reject(promiseId, "UserProfile type not supported");
        return;
      case 1966366787:
        if (type.equals("getToken")) {
          MainSdk mainSdk = MainSdk.Companion.getInstance();
          SessionStore profileStore;
          String token;
          if (mainSdk != null && (profileStore = mainSdk.getPushStore()) != null) {
            token = profileStore.getToken();
          } else {
            token = null;
          }
          resolve(promiseId, MapsKt.mapOf(TuplesKt.to("value", token)));
          return;
        }
        reject(promiseId, "UserProfile type not supported");
        return;
      default:
        reject(promiseId, "UserProfile type not supported");
        return;
    }
  }
}
