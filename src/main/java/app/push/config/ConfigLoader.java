/*
 * Starts an application-config load. The constructor fixes the IO dispatcher. fetchConfig hands
 * this loader to coroutine and callback classes that read its public fields. Those classes either
 * return a cached config or download a new one.
 */
package app.push.config;

import android.content.Context;

import app.velsarix.runtime.SessionStore;

import http.HttpClient;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

public final class ConfigLoader {

    public final CoroutineDispatcher dispatcher;
    public final SessionStore appInfo;
    public final HttpClient httpClient;
    public final Context context;

    public ConfigLoader(SessionStore appInfo, HttpClient httpClient, Context context) {
        CoroutineDispatcher coroutineDispatcher = Dispatchers.getIO();
        Intrinsics.checkNotNullParameter(coroutineDispatcher, "coroutineDispatcher");
        this.appInfo = appInfo;
        this.httpClient = httpClient;
        this.context = context;
        this.dispatcher = coroutineDispatcher;
    }

    public final void fetchConfig(Function1 onSuccess, Function1 onFailure) {
        try {
            Intrinsics.checkNotNullParameter(onFailure, "failure");
            // runBlocking waits only for LaunchConfigCoroutine, which launches the fetch in a
            // separate scope on the IO dispatcher. This call therefore returns once the fetch has
            // started, and the result arrives later through onSuccess or onFailure.
            BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE, new LaunchConfigCoroutine(this, onFailure, onSuccess, null));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable (including checked ones) without wrapping it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
