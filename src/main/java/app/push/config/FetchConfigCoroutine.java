package app.push.config;

import request.RequestBuilder;

import app.velsarix.runtime.SdkLogging;
import app.velsarix.runtime.CallbackDispatcher;

import base.Unit;
import base.ResultKt;

import handlers.CachedPage;

import com.velsarix.android.PNHelpers;

import app.messaging.model.StorageKey;

import suspend.SuspendLambda;

import http.ScheduleBehavior;

import models.PNApplicationConfig;

import functions.Function1;
import functions.Function2;

import text.ArticleHeadlineData;

import coroutines.CoroutineScope;

import continuation.Continuation;

import intrinsics.IntrinsicsKt;

import ad.bridge.LocalStorage;

import strings.HtmlTemplate;

import app.crashlytics2.DatabaseHolder;

/**
 * Body of the config fetch. Results reach callers only through onSuccess and onFailure, never
 * through the return value, which is always Unit.
 */
public final class FetchConfigCoroutine extends SuspendLambda implements Function2 {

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
        Continuation create = new FetchConfigCoroutine(this.loader, (Function1)this.onFailure, (Function1)this.onSuccess, continuation);
        return create;
    }

    @Override
    public final Object invoke(Object coroutineScope, Object completion) {
        return ((FetchConfigCoroutine) this.create((CoroutineScope) coroutineScope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // The suspended marker is never returned, so this body runs to completion in a single
        // call.
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(result);
        ConfigLoader loader = this.loader;
        PNApplicationConfig cachedConfig = loader.appInfo.getAppConfig();
        // A fresh cached config answers immediately with no network request. A stale or missing
        // cache falls through to a request.
        if (cachedConfig != null && !cachedConfig.isStale()) {
            ((Function1)this.onSuccess).invoke(cachedConfig);
        } else {
            if (cachedConfig != null && cachedConfig.isStale()) {
                SdkLogging.INSTANCE.debug("Cached Application Config is stale");
            }

            if (cachedConfig != null) {
                cachedConfig.getOriginVersion();
            }
        CallbackDispatcher callbackDispatcher = new CallbackDispatcher(loader, (Function1)this.onSuccess);
        // Without a stored app id no URL can be built. onFailure then receives an Error and
        // nothing is sent.
        String appId = LocalStorage.getString(loader.appInfo.storage, StorageKey.APP_ID.getKey());
        if (appId == null) {
            ((Function1)this.onFailure).invoke(new Error("AppKey is null"));
        } else {
            RequestBuilder requestBuilder = new RequestBuilder(18);
            requestBuilder.setMethod(ScheduleBehavior.GET, null);
            PNHelpers helpers = PNHelpers.a;
            // The URL is the base path, then the app id, then "/native/android", with "/config"
            // appended when the check below passes.
            StringBuilder urlBuilder = HtmlTemplate.startBuilder("https://cdn.notifications.example/domain-settings/",appId,"/native/android");
            urlBuilder.append(!ArticleHeadlineData.isBlank("config") ? "/config" : "");
            requestBuilder.url = urlBuilder.toString();
            DatabaseHolder request = new DatabaseHolder(requestBuilder);
            // onSuccess reaches the response handler only by way of callbackDispatcher. onFailure
            // is handed to execute directly.
            CachedPage responseHandler = new CachedPage(loader, callbackDispatcher);
            loader.httpClient.execute(request, responseHandler, (Function1)this.onFailure);
        }
    }

        return Unit.INSTANCE;
    }
}
