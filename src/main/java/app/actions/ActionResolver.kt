package app.actions

import app.notifications.ActionWrapper
import app.types.ActionState

object ActionResolver {
    /** An action with an intent of its own runs it in the background; the others open the app. */
    @JvmStatic
    fun getState(action: ActionWrapper): ActionState =
        if (action.intent == null) ActionState.ACTION_STATE_FOREGROUND else ActionState.ACTION_STATE_BACKGROUND
}
