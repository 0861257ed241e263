/*
 * Coroutine body that launches two child coroutines in the captured scope, a TappedFlowCollector
 * and an ActionTappedCollector, both bound to the same SessionTracker. create builds a new job for
 * the given completion and stores the scope; invoke runs that new job at once with Unit.
 */
package app.bridge;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

public final class StartWorkersJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;

    public final SessionTracker owner;

    public StartWorkersJob(SessionTracker owner, Continuation completion) {
        super(2, completion);
        this.owner = owner;
    }

    @Override
    public final Continuation create(Object scope, Continuation completion) {
        StartWorkersJob job = new StartWorkersJob(this.owner, completion);
        job.scope = scope;
        return job;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((StartWorkersJob) this.create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object outcome) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(outcome);
        CoroutineScope scope = (CoroutineScope) this.scope;
        // Both launches add nothing to the scope's context and start right away; this body returns
        // without waiting for them, and as children of scope they are cancelled with it.
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new TappedFlowCollector(this.owner));
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ActionTappedCollector(this.owner));
        return Unit.INSTANCE;
    }
}
