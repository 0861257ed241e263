package app.velsarix.runtime;

import app.message2.AppMessageController;
import app.message2.MessageLoadReason;
import app.messaging.model.EventType;

import m7.l_2;

import models.AppMessage;
import models.PNApplicationConfig;
import models.PNECommConfig;

import n7.v_2;

import session.SessionManager;

/**
 * kind 0 starts the session timer from a config. kind 1 sends UPDATE_CART and kind 2 sends
 * PURCHASE. Any other kind shows pending app messages.
 */
public final class CartOperations extends v_2 implements l_2 {
    public final int kind;
    public final com.velsarix.android.b_2 sdk;

    public CartOperations(com.velsarix.android.b_2 sdk, int kind) {
        super(1);
        this.kind = kind;
        this.sdk = sdk;
    }

    @Override
    public final Object e0(Object obj) {
        Z6.J_2 unit = null;
        switch (this.kind) {
            case 0:
                PNApplicationConfig pNApplicationConfig = (PNApplicationConfig) obj;
                n7.u_2.f(pNApplicationConfig, "config");
                SessionManager sessionManager = this.sdk.x();
                boolean gated = pNApplicationConfig.isSessionGated();
                boolean allowed = this.sdk.y().j();
                // The timer runs when the config is not session-gated, or when y().j() allows it.
                if (!gated || allowed) {
                    PeriodicTask periodicTask = sessionManager.sessionTimer;
                    // An existing timer is restarted. A new one is created only when none exists.
                    if (periodicTask != null) {
                        periodicTask.start();
                        unit = Z6.J_2.a;
                    }
                    if (unit == null) {
                        synchronized (sessionManager) {
                            // Flags 25 make the new task persistent and start it at once, with a
                            // 60-second period.
                            sessionManager.sessionTimer = new PeriodicTask(new SdkCallbackAdapter(sessionManager), 60L, 25);
                            Z6.J_2 created = Z6.J_2.a;
                        }
                    }
                }
                return Z6.J_2.a;
            case 1:
                Z6.s_2[] pairs = new Z6.s_2[1];
                PNECommConfig pNECommConfig = (PNECommConfig) obj;
                n7.u_2.f(pNECommConfig, "config");
                com.velsarix.android.k_2 tracker = this.sdk.q();
                EventType updateCart = EventType.UPDATE_CART;
                // A single pair keys a7.r_2.k() under the config's parsed item type.
                pairs[0] = Z6.y_2.a(pNECommConfig.parseItemType().getItemType(), a7.r_2.k());
                tracker.l(updateCart, a7.M_2.i(pairs));
                return Z6.J_2.a;
            case 2:
                n7.u_2.f((PNECommConfig) obj, "it");
                com.velsarix.android.k_2 purchaseTracker = this.sdk.q();
                EventType purchase = EventType.PURCHASE;
                u7.i_2[] properties = com.velsarix.android.k_2.j;
                // The purchase event is sent with null properties.
                purchaseTracker.l(purchase, null);
                return Z6.J_2.a;
            default:
                boolean booleanValue = ((Boolean) obj).booleanValue();
                AppMessageController messageManager = this.sdk.l();
                // Without a message controller nothing happens, and unit is still returned.
                if (messageManager != null) {
                    AppMessage appMessage = messageManager.pendingMessage;
                    Z6.J_2 shown;
                    if (appMessage != null) {
                        SdkLogging.logger.info("Showing stored appmessage " + appMessage.getMessageId());
                        // The stored message is cleared before it is shown, so it is shown only
                        // once.
                        messageManager.pendingMessage = null;
                        messageManager.showMessage(appMessage, true);
                        shown = Z6.J_2.a;
                    } else {
                        shown = null;
                    }
                    // With no stored message, true requests a fresh load. False picks the next
                    // message from the queue, and if none is selectable the display timer is
                    // started.
                    if (shown == null) {
                        if (booleanValue) {
                            messageManager.loadMessages(MessageLoadReason.REQUESTED);
                        } else {
                            SdkLogging.logger.info("Not showing stored appmessage");
                            AppMessage appMessage2 = messageManager.selectMessage(messageManager.queue);
                            if (appMessage2 != null) {
                                messageManager.displayMessageById(appMessage2);
                                unit = Z6.J_2.a;
                            }
                            if (unit == null) {
                                messageManager.displayTimer.start();
                            }
                        }
                    }
                }
                return Z6.J_2.a;
        }
    }
}
