package app.velsarix.runtime;

import app.message2.AppMessageView;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Lambda;

/**
 * kind 1 comes from the view constructor and injects the first argument as scripts. kind 0 logs
 * success and gives the callback a successful Unit result. Both ignore the body argument.
 */
public final class SendCallback extends Lambda implements Function3 {
    public final int kind;
    public final Object target;

    public SendCallback(AppMessageView appMessageView) {
        super(3);
        this.kind = 1;
        this.target = appMessageView;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        switch (this.kind) {
            case 0:
                String str = (String) obj;
                ((Number) obj2).intValue();
                String body = (String) obj3;
                SdkLogging.logger.debug("[" + com.velsarix.android.EventManager.class.getSimpleName() + "] Send successful");
                // The callback here is only ever given a successful Unit result.
                Object result = com.velsarix.android.PNHelpers.successResult(kotlin.Unit.INSTANCE);
                ((Function1) this.target).invoke(result);
                return kotlin.Unit.INSTANCE;
            default:
                String res = (String) obj;
                int intValue = ((Number) obj2).intValue();
                String body2 = (String) obj3;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(res, "res");
                ((AppMessageView) this.target).injectScripts(res);
                return kotlin.Unit.INSTANCE;
        }
    }

    public SendCallback(Function1 callback) {
        super(3);
        this.kind = 0;
        this.target = callback;
    }
}
