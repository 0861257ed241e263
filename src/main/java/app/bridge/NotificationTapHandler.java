/*
 * Collects tap events from a flow and records them on a SessionTracker, with the case chosen by
 * kind. Kind 0 takes a Pair whose second item is a notification Bundle; every other kind takes a
 * Triple whose second item is a Bundle and third an ActionTap. Both cases write the bundle's
 * notification id into the tracker's userId reference and an event string into its userEmail
 * reference, and they return Unit without suspending.
 */
package app.bridge;

import android.os.Bundle;

import java.util.concurrent.atomic.AtomicReference;

import app.callbacks.ActionTap;
import app.types.ActionState;
import com.fentetec.mobile.sdk.NotificationBundle;
import kotlin.Pair;
import kotlin.Triple;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class NotificationTapHandler implements FlowCollector<Object> {

    public final int kind;
    public final SessionTracker owner;

    public NotificationTapHandler(SessionTracker owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object emit(Object value, Continuation<? super Unit> completion) {
        switch (kind) {
            case 0: {
                // Only the Pair's second element is read; a value of another type throws
                // ClassCastException.
                Bundle bundle = (Bundle) ((Pair) value).getSecond();
                NotificationBundle notificationBundle = new NotificationBundle(bundle);
                AtomicReference userId = this.owner.userId;
                // The notification id replaces whatever userId held before, including a value from
                // an earlier tap.
                String userIdValue = notificationBundle.notificationId();
                userId.set(userIdValue);
                String prefix = notificationBundle.category();
                String event;
                // With a prefix, the stored string is prefix + "&notification_tapped", e.g.
                // "abc&notification_tapped". Without one it is plain "notification_tapped". Either
                // way it goes into owner.userEmail.
                if (prefix != null) {
                    event = prefix.concat("&notification_tapped");
                } else {
                    event = null;
                }

                AtomicReference userEmail;
                if (event != null) {
                    userEmail = this.owner.userEmail;
                } else {
                    event = "notification_tapped";
                    userEmail = this.owner.userEmail;
                }
                userEmail.set(event);
                return Unit.INSTANCE;
            }
            default: {
                Triple values = (Triple) value;
                Bundle bundle = (Bundle) values.getSecond();
                ActionTap action = (ActionTap) values.getThird();
                AtomicReference userId;
                AtomicReference userEmail;
                // Only foreground actions are recorded; for any other state both references keep
                // their earlier values.
                if (action.getState() == ActionState.ACTION_STATE_FOREGROUND) {
                    userId = this.owner.userId;
                    NotificationBundle notificationBundle = new NotificationBundle(bundle);
                    userId.set(notificationBundle.notificationId());
                    userEmail = this.owner.userEmail;
                    // The event is prefix, an ampersand and the event name, e.g. prefix "abc" and
                    // event "open" give "abc&open"; a null part appends as "null".
                    StringBuilder builder = new StringBuilder();
                    builder.append(action.getPrefix());
                    builder.append("&");
                    builder.append(action.getEvent());
                    userEmail.set(builder.toString());
                }
                return Unit.INSTANCE;
            }
        }
    }
}
