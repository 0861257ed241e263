/*
 * Ties one shown message to its view and controller in three final fields. The controller's
 * createView builds one and passes it to the view as its bridge.
 */
package app.message2;

import models.AppMessage;

public final class AppMessageBundle {
    public final AppMessage message;
    public final AppMessageController pniaController;
    public final AppMessageView view;

    public AppMessageBundle(AppMessageView appMessageView, AppMessageController appMessageController, AppMessage appMessage) {
        this.view = appMessageView;
        this.pniaController = appMessageController;
        this.message = appMessage;
    }
}
