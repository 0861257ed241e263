/*
 * Resumption record for DrawableResolver.resolve. invokeSuspend stores the value it is resumed
 * with in result, sets the sign bit of state while keeping its low bits, and calls resolve again
 * with null arguments and this object.
 */
package app.tasks;

import ad.bridge.DrawableResolver;
import app.events.DeviceData;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DaoContinuation extends ContinuationImpl {
    public DeviceDaoApi dao;
    public DeviceData device;
    public Object result;
    public int state;

    public DaoContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return DrawableResolver.resolve(null, null, this);
    }
}
