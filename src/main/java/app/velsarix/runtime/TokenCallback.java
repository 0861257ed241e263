/*
 * Two-argument callback that receives a value and an error. Kind 0 is the push-token result that
 * PermissionManager passes to PNHelpers.fetchToken. It stores a non-blank token, records the user
 * as granted and not dismissed, queues the token event and reports errors. Any other kind logs the
 * error when there is one, then hands the controller to the wrapped Function1.
 */
package app.velsarix.runtime;

import app.message2.AppMessageController;
import app.messaging.model.EventType;
import app.messaging.model.StorageKey;
import callbacks.ReadyListener;
import models.TrackedEvent;

// Case 0 handles a push token or token error; the other case passes a loaded controller on.
public final class TokenCallback extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final java.lang.Object target;

    public TokenCallback(java.lang.Object target, int kind) {
        super(2);
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final java.lang.Object invoke(java.lang.Object obj1, java.lang.Object obj2) {
        switch (kind) {
        case 0: {
            final String token = (String) obj1;
            final Throwable error = (Throwable) obj2;
            final PermissionManager permManager = (PermissionManager) this.target;
            // Token and error are checked independently, so a single call can both store a token
            // and report an error.
            if (token != null) {
                // A blank token only logs a warning; nothing is stored and no event is queued.
                if (kotlin.text.StringsKt.isBlank(token)) {
                    SdkLogging.logger.warn("[e1] Received empty subscription token");
                } else {
                    SessionStore session = permManager.session;
                    String previousToken = session.getToken();
                    // A null or blank stored token counts as the first one. Example: stored null
                    // and new t1 give TOKEN_RECEIVED; stored t1 and new t2 give TOKEN_REFRESHED;
                    // stored t1 and new t1 store the token again with no event.
                    boolean firstToken = previousToken == null || kotlin.text.StringsKt.isBlank(previousToken);
                    if (firstToken) {
                        SdkLogging.logger.info("[e1] Received token: ".concat(token));
                    } else if (!token.equals(previousToken)) {
                        SdkLogging.logger.info("[e1] Received new token: " + token + ". Previous: " + previousToken);
                    }
                    session.storage.put(token, StorageKey.TOKEN.getKey());
                    session.setDismissed(false);
                    // Status 0 is written together with the token and the cleared dismissed flag,
                    // so hasPendingToken reads true afterwards.
                    Integer status = 0;
                    session.storage.put(status, StorageKey.AUTHORIZATION_STATUS.getKey());
                    // The first token queues TOKEN_RECEIVED and calls the listener's
                    // onTokenReceived; a changed token queues TOKEN_REFRESHED.
                    if (firstToken) {
                        EventType eventType = EventType.TOKEN_RECEIVED;
                        TrackedEvent event = TrackedEvent.create(permManager.context, eventType);
                        event.addPromptData(permManager.notificationItem);
                        event.setToken(token);
                        ReadyListener listener = permManager.sdk.getSdkReadyListener();
                        if (listener != null) {
                            listener.onTokenReceived(token);
                        }
                        // Unlike the refresh event, the first-token event carries the notification
                        // prompt data, and the listener is called before the event is queued.
                        permManager.eventQueue.addEvent(event);
                    } else if (!token.equals(previousToken)) {
                        EventType eventType = EventType.TOKEN_REFRESHED;
                        TrackedEvent refreshed = TrackedEvent.create(permManager.context, eventType);
                        refreshed.setToken(token);
                        permManager.eventQueue.addEvent(refreshed);
                    }
                }
            }
            if (error != null) {
                SdkLogging.logger.error("[e1::onTokenException] " + error);
                // An error goes both to the event manager's error tracking and to the listener's
                // onTokenError.
                permManager.eventQueue.trackError(error);
                ReadyListener listener = permManager.sdk.getSdkReadyListener();
                if (listener != null) {
                    listener.onTokenError(error);
                }
            }
            return kotlin.Unit.INSTANCE;
        }
        default: {
            final AppMessageController controller = (AppMessageController) obj1;
            final Throwable error = (Throwable) obj2;
            if (error != null) {
                SdkLogging.logger.error(error.toString());
            }
            ((kotlin.jvm.functions.Function1) this.target).invoke(controller);
            return kotlin.Unit.INSTANCE;
        }
        }
    }

}
