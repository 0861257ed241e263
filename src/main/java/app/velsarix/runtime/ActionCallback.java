/*
 * Packs four one-argument callbacks into one function object: kind picks the branch and payload
 * carries the value that branch needs. Kind 0 turns a nullable permission Boolean into a
 * PermissionStatus for a PermissionResultHandler. Kind 1 tracks a PROFILE event from a HashMap.
 * Kind 2 logs a config-load failure under a function name. Any other kind calls a ListenerHolder's
 * callback with a Boolean.
 */
package app.velsarix.runtime;

import app.messaging.model.EventType;
import app.messaging.model.PermissionStatus;
import callbacks.ListenerHolder;
import com.velsarix.android.MainSdk;
import com.velsarix.android.PermissionResultHandler;
import java.util.HashMap;

public final class ActionCallback extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final int kind;
    public final java.io.Serializable payload;

    public ActionCallback(int kind, java.io.Serializable payload) {
        super(1);
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final java.lang.Object invoke(java.lang.Object obj) {

        switch (kind) {
        case 0: {
            final java.lang.Boolean result = (java.lang.Boolean) obj;
            final PermissionResultHandler callback = (PermissionResultHandler) payload;
            PermissionStatus status;
            // True maps to GRANTED, false to DENIED and null to DISMISSED; the handler receives
            // both the raw Boolean and the chosen status.
            if (kotlin.jvm.internal.Intrinsics.areEqual(result, Boolean.TRUE)) {
                status = PermissionStatus.GRANTED;
            } else if (kotlin.jvm.internal.Intrinsics.areEqual(result, Boolean.FALSE)) {
                status = PermissionStatus.DENIED;
            } else {
                if (result != null) {
                    throw new kotlin.NoWhenBranchMatchedException();
                }
                status = PermissionStatus.DISMISSED;
            }
            callback.invoke(result, status);
            return kotlin.Unit.INSTANCE;
        }
        case 1: {
            final MainSdk sdk = (MainSdk) obj;
            sdk.getSubscriber().trackEvent(EventType.PROFILE, (HashMap) payload);
            return kotlin.Unit.INSTANCE;
        }
        case 2: {
            final java.lang.Throwable error = (java.lang.Throwable) obj;
            final Logger2 logger = SdkLogging.logger;
            logger.warn(error.toString());
            final String functionName = (String) payload;
            logger.warn("[" + functionName + "] Unable to load Application Config");
            return kotlin.Unit.INSTANCE;
        }
        // Returns TRUE rather than Unit so the function can act as a removeAll predicate:
        // PermissionManager passes kind 3, so each listener is called once and then dropped.
        default: {
            final ListenerHolder listener = (ListenerHolder) obj;
            listener.callback.invoke((Boolean) payload);
            return Boolean.TRUE;
        }
        }

    }
}
