package app.push.config;

import base.Unit;
import base.ResultKt;

import suspend.SuspendLambda;

import functions.Function1;
import functions.Function2;

import coroutines.CoroutineScope;
import coroutines.CoroutineScopeKt;
import coroutines.BuildersKt;

import continuation.Continuation;

import intrinsics.IntrinsicsKt;

/**
 * Outer step run under runBlocking by ConfigLoader.fetchConfig. Its only work is to pass a
 * FetchConfigCoroutine to BuildersKt.d.
 */
public final class LaunchConfigCoroutine extends SuspendLambda implements Function2 {

    public final ConfigLoader loader;

    public final Object onFailure;
    public final Object onSuccess;

    public LaunchConfigCoroutine(ConfigLoader loader, Function1 onFailure, Function1 onSuccess, Continuation completion) {
        super(2, completion);
        this.loader = loader;
        this.onFailure = onFailure;
        this.onSuccess = onSuccess;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        Continuation create = new LaunchConfigCoroutine(this.loader, (Function1)this.onFailure, (Function1)this.onSuccess, continuation);
        return create;
    }

    @Override
    public final Object invoke(Object coroutineScope, Object completion) {
        return ((LaunchConfigCoroutine) this.create((CoroutineScope) coroutineScope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(result);
        ConfigLoader loader = this.loader;
        // The fetch gets a fresh scope built on loader.dispatcher instead of the runBlocking
        // scope. The result of BuildersKt.d is returned as this coroutine's value.
        return BuildersKt.d(CoroutineScopeKt.CoroutineScope(loader.dispatcher), null, null, new FetchConfigCoroutine(loader, (Function1)this.onFailure,(Function1)this.onSuccess, (Continuation)null), 3, (Object)null);
    }
}
