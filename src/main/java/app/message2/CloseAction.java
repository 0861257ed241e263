/*
 * Closes one shown message on behalf of the controller. When a message is active, it dismisses the
 * current view through dismissCurrent. Then, unless a pending message is waiting, it sends an
 * IAM_CLOSE event, but only if the app config enables close events. The event carries the message
 * given at construction, not the controller's current message.
 */
package app.message2;

import com.velsarix.android.MainSdk;

import app.messaging.model.EventType;

import models.AppMessage;
import models.PNApplicationConfig;
import models.TrackedEvent;

public final class CloseAction {
    public final AppMessageController controller;
    public final AppMessage message;

    public CloseAction(AppMessageController controller2, AppMessage message2) {
        this.controller = controller2;
        this.message = message2;
    }

    public final void close(AppMessageView appMessageView) {
        AppMessageController appMessageController = this.controller;
        // With no active message nothing happens, so a second close call is ignored.
        if (appMessageController.activeMessage == null) {
            return;
        }
        appMessageController.dismissCurrent();
        if (appMessageController.pendingMessage != null) {
            return;
        }
        MainSdk sdk = appMessageController.sdk;
        PNApplicationConfig config = sdk.getRequestManager().appInfo.getAppConfig();
        if (config != null && config.isIamCloseEventEnabled()) {
            TrackedEvent closeEvent = TrackedEvent.create(appMessageController.context, EventType.IAM_CLOSE);
            closeEvent.addMessageData(this.message, null, Boolean.FALSE);
            appMessageController.eventTracker.addEvent(closeEvent);
        }
        sdk.getSdkLegacyLogger();
    }
}
