/*
 * One Function1 class whose kind selects among four SDK callbacks, each reading its collaborators
 * from the captured MainSdk. Kind 0 takes the application config and makes sure the session timer
 * runs. Kind 1 takes the e-commerce config and tracks UPDATE_CART with an empty item list;
 * ClearCartAction schedules this branch. Kind 2 tracks PURCHASE with no attributes. Any other kind
 * takes a Boolean and drives the in-app message manager. Each branch returns Unit, and kinds 0 to
 * 2 throw on a null argument.
 */
package app.velsarix.runtime;

import app.message2.AppMessageController;
import app.messaging.model.EventType;

import kotlin.jvm.functions.Function1;

import models.AppMessage;
import models.PNApplicationConfig;
import models.PNECommConfig;

import kotlin.jvm.internal.Lambda;

import session.SessionManager;

public final class CartOperations extends Lambda implements Function1 {
    public final int kind;
    public final com.velsarix.android.MainSdk sdk;

    public CartOperations(com.velsarix.android.MainSdk sdk, int kind) {
        super(1);
        this.kind = kind;
        this.sdk = sdk;
    }

    @Override
    public final Object invoke(Object obj) {
        kotlin.Unit unit = null;
        switch (this.kind) {
            case 0:
                PNApplicationConfig pNApplicationConfig = (PNApplicationConfig) obj;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(pNApplicationConfig, "config");
                SessionManager sessionManager = this.sdk.getSessionManager();
                boolean gated = pNApplicationConfig.isSubscriberSessionTrackingOnly();
                boolean allowed = this.sdk.getPushStore().hasPendingToken();
                // The timer runs when the config is not session-gated, or when the subscriber has a pending token.
                if (!gated || allowed) {
                    // An existing timer only gets start(), which does nothing while that timer is
                    // already active, even if paused.
                    PeriodicTask periodicTask = sessionManager.sessionTimer;
                    if (periodicTask != null) {
                        periodicTask.start();
                        unit = kotlin.Unit.INSTANCE;
                    }
                    // unit is still null here only when no session timer existed yet.
                    if (unit == null) {
                        synchronized (sessionManager) {
                            // Flags 25 = 16 + 8 + 1. Bit 4 is clear, so the 60-second period
                            // stands; bit 8 starts the timer immediately; bit 16 marks it
                            // persistent. The assignment runs under the SessionManager's lock.
                            sessionManager.sessionTimer = new PeriodicTask(new SdkCallbackAdapter(sessionManager.heartbeat), 60L, 25);
                        }
                    }
                }
                return kotlin.Unit.INSTANCE;
            case 1:
                kotlin.Pair[] pairs = new kotlin.Pair[1];
                PNECommConfig pNECommConfig = (PNECommConfig) obj;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(pNECommConfig, "config");
                com.velsarix.android.EventManager tracker = this.sdk.getSubscriber();
                EventType updateCart = EventType.UPDATE_CART;
                // A single pair keys an empty list under the config's parsed item type.
                pairs[0] = kotlin.TuplesKt.to(pNECommConfig.parseItemType().getKey(), kotlin.collections.CollectionsKt.emptyList());
                tracker.trackEvent(updateCart, kotlin.collections.MapsKt.mutableMapOf(pairs));
                return kotlin.Unit.INSTANCE;
            case 2:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter((PNECommConfig) obj, "it");
                com.velsarix.android.EventManager purchaseTracker = this.sdk.getSubscriber();
                EventType purchase = EventType.PURCHASE;
                // PURCHASE is tracked with a null attribute map.
                purchaseTracker.trackEvent(purchase, null);
                return kotlin.Unit.INSTANCE;
            default:
                boolean reload = ((Boolean) obj).booleanValue();
                AppMessageController messageManager = this.sdk.getMessageManager();
                // With no message manager, this branch does nothing.
                if (messageManager != null) {
                    AppMessage appMessage = messageManager.pendingMessage;
                    kotlin.Unit shown;
                    if (appMessage != null) {
                        SdkLogging.logger.info("Showing stored appmessage " + appMessage.getMessageId());
                        // The stored message is cleared before showMessage, so a later call does
                        // not show it a second time.
                        messageManager.pendingMessage = null;
                        messageManager.showMessage(appMessage, true);
                        shown = kotlin.Unit.INSTANCE;
                    } else {
                        shown = null;
                    }
                    if (shown == null) {
                        // With no stored message, true reloads messages. false instead shows the
                        // next queued message, or starts displayTimer when selectMessage finds
                        // none.
                        if (reload) {
                            messageManager.loadMessages(null);
                        } else {
                            SdkLogging.logger.info("Not showing stored appmessage");
                            AppMessage nextMessage = messageManager.selectMessage(messageManager.queue);
                            if (nextMessage != null) {
                                messageManager.displayMessageById(nextMessage);
                                unit = kotlin.Unit.INSTANCE;
                            }
                            // unit is still null from the start of invoke, because this branch
                            // only sets it when a queued message was displayed.
                            if (unit == null) {
                                messageManager.displayTimer.start();
                            }
                        }
                    }
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}
