package app.velsarix.runtime;

import app.message2.AppMessageView;

import m7.l_2;
import m7.q_2;

import n7.v_2;

/**
 * kind 1 comes from the view constructor and injects the first argument as scripts. kind 0 logs
 * success and gives the callback a successful TRUE result. Both ignore the body argument.
 */
public final class SendCallback extends v_2 implements q_2 {
    public final int kind;
    public final Object target;

    public SendCallback(AppMessageView appMessageView) {
        super(3);
        this.kind = 1;
        this.target = appMessageView;
    }

    @Override
    public final Object Y(Object obj, Object obj2, Object obj3) {
        switch (this.kind) {
            case 0:
                String str = (String) obj;
                ((Number) obj2).intValue();
                String body = (String) obj3;
                n7.u_2.f(str, "<anonymous parameter 0>");
                SdkLogging.logger.debug("[" + com.velsarix.android.k_2.k + "] Send successful");
                Z6.t_2.a_2 companion = Z6.t_2.z;
                // The callback here is only ever given a success value.
                Z6.t_2 result = Z6.t_2.a(Z6.t_2.b(Boolean.TRUE));
                ((l_2) this.target).e0(result);
                return Z6.J_2.a;
            default:
                String res = (String) obj;
                int intValue = ((Number) obj2).intValue();
                String body2 = (String) obj3;
                n7.u_2.f(res, "res");
                ((AppMessageView) this.target).injectScripts(res);
                return Z6.J_2.a;
        }
    }

    public SendCallback(l_2 l_2Var) {
        super(3);
        this.kind = 0;
        this.target = (v_2) l_2Var;
    }
}
