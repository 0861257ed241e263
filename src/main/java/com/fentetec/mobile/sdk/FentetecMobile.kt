/*
 * Entry points of the push SDK. startEngine fills the shared ApiClient singleton with the context,
 * keys, config, storage, receivers and session tracker, then launches the request-queue and worker
 * coroutines; the other methods rely on that state. a posts a notification built from a push
 * message's data, c uploads a custom event and d queues a token update.
 */
package com.fentetec.mobile.sdk

import ads.client.AdapterUpdateDispatcher
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import api.CarnivalApiClient
import app.bridge.ApiClient
import app.bridge.DeviceSyncTask
import app.bridge.DeviceTokenFetcher
import app.bridge.InAppClickReceiver
import app.bridge.ListIterationCoroutine
import app.bridge.SessionTracker
import app.bridge.StartWorkersJob
import app.events.CustomEvent
import app.notifications.FentetecNotifier
import app.storage.StorageManager
import app.velsarix.runtime.SdkConfig
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import locator.ServiceLocator

/** The SDK's public face. */
class FentetecMobile {
    /**
     * Starts the SDK: the request queue, the database, the device API client and the session
     * tracking of the app's activities. Call it from Application.onCreate.
     */
    fun startEngine(context: Context, appKey: String) {
        val client = ApiClient.get()
        // The cast needs an Application, which registerActivityLifecycleCallbacks requires; a
        // context whose application context is not one throws ClassCastException here.
        val application = context.applicationContext as Application
        client.context = application
        client.apiKey = appKey
        // The user name is the first twelve characters of the key; a shorter key is used whole.
        client.authUsername = appKey.take(12)
        client.config = SdkConfig(appKey, application)
        client.storage = StorageManager(application)
        // The same locator goes to DeviceTokenFetcher and to the session tracker.
        val locator = ServiceLocator(client, CarnivalApiClient(appKey))
        DeviceTokenFetcher.serviceLocator = locator
        client.configReceiver = InAppClickReceiver(0)
        client.displayStreamReceiver = InAppClickReceiver(1)
        client.getIoScope().launch(CoroutineName("request_queue")) { ListIterationCoroutine(client).invokeSuspend() }
        val tracker = SessionTracker()
        tracker.sdkComponents = locator
        client.sessionTracker = tracker
        // The tracker is registered only after its locator is set, so its first activity callback
        // already has it.
        application.registerActivityLifecycleCallbacks(tracker)
        client.dispatcher = AdapterUpdateDispatcher(application)
        // The cast lets StartWorkersJob be passed as the coroutine body of launch; the cast is
        // unchecked.
        @Suppress("UNCHECKED_CAST")
        client.getScope().launch(CoroutineName("start_workers"), block = StartWorkersJob(tracker, null) as suspend CoroutineScope.() -> Unit)
    }

    /** Shows the notification a push message carries, built by FentetecNotifier. */
    fun a(message: RemoteMessage) {
        val client = ApiClient.get()
        // Before startEngine has set the context, the message is dropped without a notification.
        val context = client.context ?: return
        val options = client.getDependencies()
        val extras = Bundle()
        // Every data pair becomes a string extra, which the notifier and NotificationBundle read
        // back.
        for ((key, value) in message.data) extras.putString(key, value)
        val manager = NotificationManagerCompat.from(context)
        // The channel is created before the builder uses its id; creating a channel that already
        // exists leaves it in place.
        manager.createNotificationChannel(options.channel)
        val builder = NotificationCompat.Builder(context, options.channel.id).addExtras(extras)
        val notification = FentetecNotifier().populateBuilder(builder).build()
        // The id comes from the message's notification_id, so messages with the same id replace
        // each other, and messages without one all share a single id.
        manager.notify(NotificationBundle(extras).postedId(), notification)
    }

    /** Logs a custom event; it is uploaded with the session events. */
    fun c(name: String) {
        // c returns at once; the upload runs in the SDK's scope.
        ApiClient.get().getScope().launch(CoroutineName("log_event")) {
            ApiClient.get().uploadCustomEvent(CustomEvent(0L, name, null, null, 2))
        }
    }

    /** Registers a new FCM token with the device. */
    fun d(token: String) {
        // The token update goes to the request queue under the name "update_token".
        ApiClient.enqueue(ApiClient.get().getScope(), "update_token", DeviceSyncTask(token, 3), null, ApiClient.get().logger)
    }
}
