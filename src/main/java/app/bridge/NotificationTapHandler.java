package app.bridge;

import android.os.Bundle;

import java.util.concurrent.atomic.AtomicReference;

import app.callbacks.ActionTap;
import app.types.ActionState;
import com.fentetec.mobile.sdk.NotificationBundle;

public final class NotificationTapHandler implements B7.d_2 {

    public final int kind;
    public final SessionTracker owner;

    public NotificationTapHandler(SessionTracker owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object a(Object value, d7.d_2 completion) {
        // Kind 0 handles a tap on the notification itself. Any other kind handles an ActionTap
        // paired with its bundle.
        switch (kind) {
            case 0: {
                Bundle bundle = (Bundle) ((Z6.s_2) value).b();
                NotificationBundle notificationBundle = new NotificationBundle(bundle);
                AtomicReference userId = this.owner.userId;
                String userIdValue = notificationBundle.m();
                userId.set(userIdValue);
                String prefix = notificationBundle.h();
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
                Z6.J_2 unit = Z6.J_2.a;
                return unit;
            }
            default: {
                Z6.x_2 values = (Z6.x_2) value;
                Bundle bundle = (Bundle) values.b();
                ActionTap action = (ActionTap) values.c();
                AtomicReference userId;
                AtomicReference userEmail;
                // Only foreground actions update the owner. Other states return without changing
                // anything.
                if (action.getState() == ActionState.ACTION_STATE_FOREGROUND) {
                    userId = this.owner.userId;
                    NotificationBundle notificationBundle = new NotificationBundle(bundle);
                    userId.set(notificationBundle.m());
                    userEmail = this.owner.userEmail;
                    StringBuilder builder = new StringBuilder();
                    builder.append(action.getPrefix());
                    builder.append("&");
                    // A prefix "p" and event "open" store "p&open".
                    builder.append(action.getEvent());
                    userEmail.set(builder.toString());
                }
                Z6.J_2 unit = Z6.J_2.a;
                return unit;
            }
        }
    }
}
