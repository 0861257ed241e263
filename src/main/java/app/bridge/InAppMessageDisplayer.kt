/*
 * Coroutine body that fetches one in-app message by id and, on success, shows it as an overlay on
 * the activity from the click receiver's activityRef. On failure it logs a warning with the error
 * code and message. When activityRef yields null, nothing is shown and nothing is logged.
 */
package app.bridge

import android.app.NotificationManager
import android.content.Context
import app.notifications.FentetecException
import app.notifications.MessageFetcher
import app.tasks2.MessageCallback
import com.fentetec.mobile.sdk.MessageStream
import kotlinx.coroutines.CoroutineScope

class InAppMessageDisplayer(val id: String, val messageReceiver: InAppClickReceiver) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // message stream to provide data
        val result = MessageFetcher.fetchMessage(MessageStream(), id)
        // Result.fold runs exactly one branch; the failure branch reads a code only when the error
        // is a FentetecException, so for any other error the text "null" is appended in its place.
        result.fold(
            onSuccess = { message ->
                val mainActivity = messageReceiver.activityRef.get()
                mainActivity?.let { activityRef ->
                    val contextRef = activityRef.applicationContext
                    val notificationManager =
                        contextRef.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
                    notificationManager?.cancelAll()
                    val view = OverlayView(activityRef)
                    view.title = message.k()
                    view.subtitle = message.j()
                    view.imageUrl = message.h()
                    view.callback = MessageCallback(message, 27)
                    view.clickListener = StreamClickListener(contextRef, message)
                    val messageView = InAppMessageView(view)
                    // A non-null window token means the view is already attached to a window and
                    // can be shown now; otherwise showing is retried through a DelayedViewTask
                    // posted 100 ms later on the view's handler.
                    if (messageView.ownerView.windowToken != null) {
                        messageView.setVisible(true)
                    } else {
                        val delayedShowTask = DelayedViewTask(messageView, 1)
                        messageView.handler.postDelayed(delayedShowTask, 100L)
                    }
                }

            },
            onFailure = { error ->
                val services = ApiClient.get()
                val logger = services.logger
                val builder = StringBuilder("Failed to load Message for In-App Notification: ")
                val exception = error as? FentetecException
                logger.warn(
                    "FentetecMobile",
                    builder.append(exception?.code).append("  ").append(error.localizedMessage)
                        .toString()
                )
            }
        )

    }
}
