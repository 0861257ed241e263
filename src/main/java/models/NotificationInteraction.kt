package models

import app.messaging.model.ActionKind
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import androidx.lifecycle.ProcessLifecycleOwner
import app.velsarix.runtime.SdkLogging
import com.google.firebase.messaging.RemoteMessage
import com.velsarix.android.MainSdk

/**
 * Represents an interaction with a notification. The interaction is determined by the associated intent for the interaction
 * @constructor
 *
 * @param context the app context
 * @param intent the intent that triggered the interaction
 * @param actionName the name of the action that triggered the interaction
 * @param actionType the type of the action that triggered the interaction
 * @param notification the notification that the interaction belongs to
 * @param stateName the name of the process lifecycle state when the interaction was created
 */
class NotificationInteraction private constructor(val context: Context, val intent: Intent, val actionName: String,
    val actionType: ActionKind, val notification: Headlines, val stateName: String) {

    companion object {
        /**
         * Prefix for every log line written by fromIntent.
         */
        private const val TAG = "PNNotificationInteraction"

        /**
         * Creates a NotificationInteraction object based on the provided context and intent.
         * @param context The current application context.
         * @param intent The intent used to create the interaction.
         * @return The created NotificationInteraction object, or null if any required data is not found in the intent.
         */
        @Suppress("DEPRECATION")
        fun fromIntent(context: Context, intent: Intent): NotificationInteraction?
        {
            // Get the actionName field from the intent data
            val actionString = intent.getStringExtra("pn_action") ?: run {
                // Without the "pn_action" extra the action cannot be named, so no interaction is
                // built.
                SdkLogging.logger.info("[$TAG] Action field not found on intent: $intent")
                return null
            }

            // Get the message data from the intent data
            val messageBundle = intent.getParcelableExtra<Parcelable>("pn_message") as? RemoteMessage ?: run {
                // Also reached when "pn_message" is present but is not a RemoteMessage, because
                // the as? cast then yields null.
                SdkLogging.logger.info("[$TAG] Message data not found on intent: $intent")
                return null
            }

            // Check for Velsarix messages
            if (!Headlines.isPushMessage(payload = messageBundle)) {
                // Messages that fail the push check return null without logging, unlike the other
                // early exits.
                return null
            }

            // Reconstruct the original notification
            MainSdk.getInstance()?.let { pendingQueue ->
                val messageData = Headlines.create(context = context,
                    remoteMessage = messageBundle, sdk = pendingQueue) ?: run {
                    SdkLogging.logger.info("[$TAG] Unable to reconstruct original notification from intent: $intent")
                    return null
                }

                // Read once here, so stateName records the lifecycle state at creation, not at any
                // later use.
                val appState = ProcessLifecycleOwner.get().lifecycle.currentState

                // The intent's action picks the kind, while actionName comes separately from the
                // "pn_action" extra.
                return NotificationInteraction(
                    context = context, intent = intent, actionName = actionString, actionType = when (intent.action) {
                        "pn_action_default" -> {
                            ActionKind.DEFAULT_ACTION
                        }

                        "pn_action_dismiss" -> {
                            ActionKind.DISMISS_ACTION
                        }

                        else -> {
                            // Any other action, including a null one, is treated as custom.
                            ActionKind.CUSTOM_ACTION
                        }
                    }, notification = messageData, stateName = appState.name)
            }

            // Reached only when the SDK has not been initialized, and nothing is logged in that case.
            return null
        }
    }


    /**
     * Returns the action object associated with the interaction. This is the original action
     * that the interaction was created from.
     *
     * @return the action object if it exists, otherwise null
     */
    fun findAction(): NotificationAction?
    {
        // Matches on the action's string form. When several match the first wins, and null is
        // returned when none does.
        return notification.actions.firstOrNull { action ->
            action.actionAsString() == this.actionName
        }
    }
}
