/*
 * Supplies the application config. A cached config that is not stale goes straight to onSuccess.
 * Otherwise the stored app id is read and a GET request is sent through the loader's HTTP client.
 * The response goes to a CachedPage built around a CallbackDispatcher that wraps onSuccess.
 * onFailure is passed to send and is also called when no app id is stored. The body never suspends
 * and finishes with Unit.
 */
package app.push.config;

import requests.RequestBuilder;

import app.velsarix.runtime.SdkLogging;
import app.velsarix.runtime.CallbackDispatcher;

import kotlin.Unit;
import kotlin.ResultKt;


import com.velsarix.android.PNHelpers;

import app.messaging.model.StorageKey;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import http.HttpMethod;

import models.PNApplicationConfig;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;


import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import ad.bridge.LocalStorage;


import transport.Request;
import handlers.CachedPage;

public final class FetchConfigCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final ConfigLoader loader;
    public final Object onFailure;
    public final Object onSuccess;

        public FetchConfigCoroutine(ConfigLoader loader, Function1 onFailure, Function1 onSuccess, Continuation completion) {
            super(2, completion);
            this.loader = loader;
            this.onFailure = onFailure;
            this.onSuccess = onSuccess;
        }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each start runs on its own copy, bound to the given continuation, with the same loader
        // and callbacks.
        Continuation create = new FetchConfigCoroutine(this.loader, (Function1)this.onFailure, (Function1)this.onSuccess, continuation);
        return create;
    }

    @Override
    public final Object invoke(Object coroutineScope, Object completion) {
        return ((FetchConfigCoroutine) this.create((CoroutineScope) coroutineScope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(result);
        ConfigLoader loader = this.loader;
        PNApplicationConfig cachedConfig = loader.appInfo.getAppConfig();
        // A null or stale cache falls through to a network fetch. A stale one is only logged and
        // is never passed to onSuccess.
        if (cachedConfig != null && !cachedConfig.isStale()) {
            ((Function1)this.onSuccess).invoke(cachedConfig);
        } else {
            if (cachedConfig != null && cachedConfig.isStale()) {
                SdkLogging.logger.debug("Cached Application Config is stale");
            }

            if (cachedConfig != null) {
                cachedConfig.getOriginVersion();
            }
        CallbackDispatcher callbackDispatcher = new CallbackDispatcher(loader, (Function1)this.onSuccess);
        String appId = LocalStorage.getString(loader.appInfo.storage, StorageKey.APP_ID.getKey());
        // Without a stored app id no request can be built, so onFailure receives an Error and
        // nothing is sent.
        if (appId == null) {
            ((Function1)this.onFailure).invoke(new Error("AppKey is null"));
        } else {
            RequestBuilder requestBuilder = new RequestBuilder();
            requestBuilder.method(HttpMethod.GET, null);
            // The URL is a fixed base, then the app id, then the Android path. The literal tested
            // on the next line is never blank, so the config suffix is always appended.
            StringBuilder urlBuilder = new StringBuilder("https://cdn.notifications.example/domain-settings/").append(appId).append("/native/android");
            urlBuilder.append(!kotlin.text.StringsKt.isBlank("config") ? "/config" : "");
            requestBuilder.url = urlBuilder.toString();
            Request request = new Request(requestBuilder);
            // Success flows through CachedPage and its CallbackDispatcher, which both hold the
            // loader; transport failures go directly to onFailure.
            CachedPage responseHandler = new CachedPage(loader, callbackDispatcher);
            loader.httpClient.send(request, responseHandler, (Function1)this.onFailure);
        }
    }

        return Unit.INSTANCE;
    }
}
