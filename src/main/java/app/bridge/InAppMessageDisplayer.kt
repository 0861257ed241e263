package app.bridge

import android.app.NotificationManager
import android.content.Context
import app.notifications.ApiException
import app.notifications.MessageFetcher
import app.services.AppServices
import app.tasks2.MessageCallback
import com.fentetec.mobile.sdk.MessageStream

class InAppMessageDisplayer(val id: String, val messageReceiver: InAppClickReceiver) {
    suspend fun invokeSuspend() {
        // message stream to provide data
        val result = MessageFetcher.fetchMessage(MessageStream(), id)
        result.fold(
            onSuccess = { message ->
                val mainActivity = messageReceiver.mainHostActivity.get()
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
                    // Without a window token the owner view is not yet attached, so the work is
                    // posted to run 100 ms later.
                    if (messageView.ownerView.windowToken != null) {
                        messageView.setVisible(true)
                    } else {
                        val delayedShowTask = DelayedViewTask(messageView, 1)
                        messageView.handler.postDelayed(delayedShowTask, 100L)
                    }
                }

            },
            onFailure = { error ->
                val services = AppServices.getInstance()
                val logger = services.logger
                val builder = StringBuilder("Failed to load Message for In-App Notification: ")
                val exception = error as? ApiException
                logger.warn(
                    "FentetecMobile",
                    builder.append(exception?.code).append("  ").append(error.localizedMessage)
                        .toString()
                )
            }
        )

    }
}
