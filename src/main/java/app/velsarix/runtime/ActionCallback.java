package app.velsarix.runtime;

import app.messaging.model.EventType;
import app.messaging.model.PermissionStatus;
import callbacks.ListenerHolder;
import com.velsarix.android.MainSdk;
import com.velsarix.android.PermissionResultHandler;
import java.util.HashMap;

/**
 * Holds several one-argument callbacks chosen by kind. The type of payload depends on kind.
 */
public final class ActionCallback extends n7.v_2 implements m7.l_2 {
    public final int kind;
    public final java.io.Serializable payload;

    public ActionCallback(int kind, java.io.Serializable payload) {
        super(1);
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final java.lang.Object e0(java.lang.Object obj) {

        switch (kind) {
        case 0: {
            final java.lang.Boolean result = (java.lang.Boolean) obj;
            final PermissionResultHandler callback = (PermissionResultHandler) payload;
            PermissionStatus status;
            // true maps to GRANTED, false to DENIED and null to DISMISSED. Any other non-null
            // value throws.
            if (n7.u_2.a(result, Boolean.TRUE)) {
                status = PermissionStatus.GRANTED;
            } else if (n7.u_2.a(result, Boolean.FALSE)) {
                status = PermissionStatus.DENIED;
            } else {
                if (result != null) {
                    throw new Z6.q_2();
                }
                status = PermissionStatus.DISMISSED;
            }
            callback.a0(result, status);
            return Z6.J_2.a;
        }
        case 1: {
            final MainSdk sdk = (MainSdk) obj;
            sdk.getSubscriber().trackEvent(EventType.PROFILE, (HashMap) payload);
            return Z6.J_2.a;
        }
        case 2: {
            final java.lang.Throwable error = (java.lang.Throwable) obj;
            final Logger logger = Logging.logger;
            logger.warn(error.toString());
            final String functionName = (String) payload;
            logger.warn("[" + functionName + "] Unable to load Application Config");
            return Z6.J_2.a;
        }
        // Returns TRUE rather than the unit value. PermissionManager applies this to its list of
        // pending permission responses and then checks whether the list is empty.
        default: {
            final ListenerHolder listener = (ListenerHolder) obj;
            listener.callback.e0((Boolean) payload);
            return Boolean.TRUE;
        }
        }

    }
}
