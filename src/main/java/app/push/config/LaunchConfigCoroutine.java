package app.push.config;

import kotlin.Unit;
import kotlin.ResultKt;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.BuildersKt;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * Outer step run under runBlocking by ConfigLoader.fetchConfig. Its only work is to pass a
 * FetchConfigCoroutine to BuildersKt.launch.
 */
public final class LaunchConfigCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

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
        // scope. The result of BuildersKt.launch is returned as this coroutine's value.
        return BuildersKt.launch(CoroutineScopeKt.CoroutineScope(loader.dispatcher), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new FetchConfigCoroutine(loader, (Function1)this.onFailure,(Function1)this.onSuccess, (Continuation)null));
    }
}
