/*
 * Resumption record for BaseBridge.handle. invokeSuspend saves the resumed value in result, sets
 * the sign bit of state, and re-enters handle with a null argument and this object.
 */
package app.tasks;

import ad.bridge.BaseBridge;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DaoContinuationState extends ContinuationImpl {
    public Object dao;
    public Object result;
    public int state;

    public DaoContinuationState(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return BaseBridge.handle(null, this);
    }
}
