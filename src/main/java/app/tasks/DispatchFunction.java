/*
 * One-argument function that withTransaction calls with a Continuation. Kind 0 runs EventDaoApi's
 * default fetch on an EventDao target; any other kind runs ArticleRubricData's default fetch on an
 * EventDao2 target. A target of the wrong type fails at the cast.
 */
package app.tasks;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public final class DispatchFunction implements Function1 {
    public final int kind;
    public final Object target;

    public DispatchFunction(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.kind;
        Continuation continuation = (Continuation) obj;
        switch (i) {
            case 0:
                return EventDaoApi.DefaultImpls.fetch((EventDao) this.target, continuation);
            default:
                return ArticleRubricData.DefaultImpls.fetch((EventDao2) this.target, continuation);
        }
    }
}
