/*
 * Keeps an in-memory queue of tracked events, fills it from the session store's cache at
 * construction, and sends events over HTTP either at once or in batches. trackEvent turns custom
 * attributes into JSON and passes the event to addEvent. addEvent drops duplicates, caps the queue
 * and, when online, sends required events straight away; everything else is queued. A periodic
 * task calls flushQueue, which purges events retried too often, takes up to ten eligible events
 * out of the queue, pauses the timer and hands them to sendEvents, whose result goes to a
 * CallbackDispatcher. Queue reassignments are guarded by queueLock and request building by lock,
 * while the flushing flag stops flushes from overlapping.
 */
package com.velsarix.android

import android.content.Context
import body.ByteBody
import encoding.JsonConverters
import app.messaging.model.EventType
import http.HttpClient
import http.HttpMethod
import kotlin.math.min
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.encodeToJsonElement
import models.TrackedEvent
import network.NetworkListener
import connectivity.ConnectivityMonitor
import requests.RequestBuilder
import app.velsarix.runtime.CallbackDispatcher
import app.velsarix.runtime.PeriodicTask
import app.velsarix.runtime.SdkLogging
import app.velsarix.runtime.SendCallback
import app.velsarix.runtime.SessionStore
import app.velsarix.runtime.TrackedEventQueueObserver
import transport.Request

/**
 * Tag shown in brackets at the start of every log line here, taken from the class's simple name.
 */
private val LOG_TAG: String = EventManager::class.java.simpleName

/**
 * The session store supplies the cached queue, the token and the isUdrEnabled flag that turns
 * sending off; the context is used to create and complete events.
 */
class EventManager constructor(val sessionStore: SessionStore, private val client: HttpClient, private val context: Context) : NetworkListener {

    /**
     * Set when a batch is handed to sendEvents, and flushQueue returns early while it is set; this
     * class clears it only when a flush finds no eligible events.
     */
    internal var flushing = false
    /**
     * Serialises request building and the client.send call in sendEvents, kept apart from
     * queueLock so that encoding does not block queue edits.
     */
    private val lock: Any = Any()
    /**
     * Guards the queue reassignments in addEvent, purgeExpiredEvents and flushQueue; reads such as
     * the duplicate checks happen outside it.
     */
    internal val queueLock: Any = Any()
    /**
     * Fixed at true, so the enabled checks in addEvent and flushQueue never block.
     */
    private val enabled = true

    /**
     * Runs flushQueue repeatedly; flushQueue pauses it while a batch is in flight and restarts it
     * when no event is eligible.
     */
    internal val flushTimer = PeriodicTask({ flushQueue() }, 15L, 16)

    /**
     * The initial capacity of 100 matches the cap in addEvent.
     */
    private val queueDelegate = TrackedEventQueueObserver(this, ArrayList<TrackedEvent>(100))
    /**
     * Every change in this class assigns a new list instead of mutating in place, so each change
     * passes through the delegate's setter.
     */
    var trackedEventQueue: ArrayList<TrackedEvent> by queueDelegate

    init {
        // Rehydrates before starting the timer so cached events are queued before the first timed
        // flush; rehydration may itself flush when more than ten events are queued.
        synchronized(this) {
            rehydrateFromCache()
            flushTimer.start()
        }
    }

    private fun purgeExpiredEvents() {
        if (trackedEventQueue.isEmpty()) return

        // An event is removed once its callCount reaches this value: a count of 10 is purged, 9 is
        // kept.
        val minRetries = 10
        val markedForRemoval = mutableListOf<TrackedEvent>()
        for (trackedEvent in trackedEventQueue) {
            if (trackedEvent.callCount >= minRetries) {
                try {
                    val raw: Any = trackedEvent
                    val encoded = when (raw) {
                        is List<*> -> JsonConverters.toJsonArray(raw)
                        is Map<*, *> -> JsonConverters.toJsonObject(raw)
                        else -> JsonConverters.json.encodeToJsonElement(trackedEvent)
                    }
                    // The encoded form serves only this log line.
                    SdkLogging.logger.debug("[$LOG_TAG] Purging event: $encoded")
                    markedForRemoval.add(trackedEvent)
                }catch (error: Throwable){
                    // Events that cannot be logged stay in the queue
                    SdkLogging.logger.warn("[$LOG_TAG] Unable to purge event: $trackedEvent")
                    SdkLogging.logger.error(error.toString())
                }
            }
        }
        // The removal is applied to the current queue, so events added between the scan and this
        // point are kept.
        synchronized(queueLock) {
            trackedEventQueue =
                ArrayList(trackedEventQueue.toMutableList().apply { removeAll(markedForRemoval) })
        }
    }

    fun trackEvent(action: EventType, customAttributes: Map<String, Any?>?) {
        var trackedEvent = TrackedEvent.create(context, action)

        customAttributes?.let { dataMap ->
            val finalMap = HashMap<String, JsonElement>()
            dataMap.forEach {
                val k = it.key
                val v = it.value

                try {
                    // JsonElement is tested first so already-encoded values pass through
                    // unchanged; anything not matched goes to the configured serializer, which may
                    // throw.
                    val encoded = when (v) {
                        is JsonElement -> v
                        is List<*> -> JsonConverters.toJsonArray(v)
                        is Map<*, *> -> JsonConverters.toJsonObject(v)
                        is String -> JsonPrimitive(v)
                        is Boolean -> JsonPrimitive(v)
                        is Number -> JsonPrimitive(v)
                        null -> JsonNull
                        else -> JsonConverters.json.encodeToJsonElement(v)
                    }
                    finalMap[k] = encoded
                }catch(error: Throwable){
                    SdkLogging.logger.warn("[$LOG_TAG] Unable to encode event data key, $k, with value: $v. ${v?.javaClass}")
                }
            }
            // Data is replaced only when customAttributes is non-null; with null the event keeps
            // what create gave it.
            trackedEvent.data = finalMap
        }

        addEvent(trackedEvent)
    }

    fun addEvent(event: TrackedEvent) {
        // Events arriving before the SDK instance exists are dropped, not queued.
        if (MainSdk.getInstance() == null) {
            SdkLogging.logger.warn("[$LOG_TAG] Unable to track events before PushSDK has been initialized")
            return
        }

        // Avoid overloading the queue
        if (trackedEventQueue.size >= 100) {
            synchronized(queueLock) {
                // Keeps the newest 99 events: at size 120, drop(21) leaves 99, so the queue is
                // back at 100 after the new event is added.
                trackedEventQueue = trackedEventQueue.drop(trackedEventQueue.size - 99) as ArrayList<TrackedEvent>
            }
        }

        // Detect duplicate by key
        val eventExists = trackedEventQueue.find { it.eventId == event.eventId }
        // An event whose eventId is already queued is dropped with only a debug log.
        if (eventExists != null) {
            SdkLogging.logger.debug("[$LOG_TAG] Event ${eventExists.eventId} has already been added to the tracking queue")
            return
        }

        // Detect duplicate by hashCode
        val hashExists = trackedEventQueue.find { it.hashCode() == event.hashCode() }
        // An event with a new id but an equal hashCode is also treated as a duplicate and dropped.
        if (hashExists != null) {
            SdkLogging.logger.debug("[$LOG_TAG] Event ${event.eventId} is a duplicate event ${event.hashCode()}")
            return
        }
        // Direct sending needs a connection and isUdrEnabled off; otherwise even required events
        // go to the queue.
        if (MainSdk.getInstance() != null && enabled && !sessionStore.isUdrEnabled && ConnectivityMonitor.isConnected) {

            // Only events whose action isRequiredEvent bypass the queue; they enter it only if the
            // send fails.
            if (event.action.isRequiredEvent) {
                val events = arrayListOf(event)
                sendEvents(
                    events,
                    event.endpointUrl
                ) { result ->
                    result.fold(
                        onSuccess = {
                            SdkLogging.logger.verbose("[$LOG_TAG] Event ${event.eventId} was sent to api")
                        },
                        onFailure = {
                            SdkLogging.logger.verbose("[$LOG_TAG] Sending event ${event.eventId} to the api failed. Adding to queue: $it")
                            synchronized(queueLock) {
                                trackedEventQueue = ArrayList(trackedEventQueue + event)
                            }
                        }
                    )
                }
                // Returns so that a required event is not also queued below.
                return
            }
        }

        SdkLogging.logger.verbose("[$LOG_TAG] Event ${event.eventId} added to queue")
        synchronized(queueLock) {
            // The default path, for events that are not required or for any event when the
            // direct-send conditions fail.
            trackedEventQueue = (trackedEventQueue + event) as ArrayList<TrackedEvent>
        }
    }

    fun trackError(error: Throwable) {
        // Logs the error's string under error_description as an ERROR event through the normal
        // tracking path.
        trackEvent(EventType.ERROR, hashMapOf<String, Any?>("error_description" to error.toString()))
    }

    fun sendEvents(
        events: ArrayList<TrackedEvent>,
        url: String,
        callback: (result: Result<Unit>) -> Unit
    ) {

        // Each event is completed from the session store and context before encoding, outside the
        // lock.
        events.forEach { event -> event.fillMissingFields(sessionStore, context) }

        synchronized(lock) {
            val requestBody: JsonElement
            val request: Request
            try {
                // One event is sent as a JSON object and several as an array: one gives {...}, two
                // give [{...},{...}].
                requestBody = if (events.size == 1)
                    Json.encodeToJsonElement(events.first())
                else
                    Json.encodeToJsonElement(events)
                val builder = RequestBuilder()
                builder.method(HttpMethod.POST, ByteBody(requestBody.toString().toByteArray()))
                builder.url = url

                // The body is gzipped if any event in the batch is a general event.
                if (events.any { it.action.isGeneralEvent }) {
                    builder.gzip()
                }

                request = Request(builder)
            } catch (error: Throwable) {
                // A build or encoding failure is reported through the callback, and nothing is
                // sent.
                callback(Result.failure(error))
                return
            }

            SdkLogging.logger.debug("[$LOG_TAG] Sending ${events.size} events: $requestBody")
            // Successful responses reach the callback through SendCallback, while transport errors
            // are wrapped as Result.failure.
            @Suppress("UNCHECKED_CAST")
            client.send(request,
                SendCallback(callback as (Any?) -> Any?) as (String, Int, String) -> Unit
            ) { error: Throwable -> callback(Result.failure<Unit>(error)) }
        }
    }

    fun flushQueue() {
        // Gate for unsupported scenarios
        if (MainSdk.getInstance() == null || !enabled || sessionStore.isUdrEnabled || !ConnectivityMonitor.isConnected) {
            // Returns without touching the flag or the timer, so the timer keeps calling.
            return
        }

        // Gate for an active flush
        if (flushing) {
            // Skips while a batch is in flight.
            return
        }

        // Gate for empty queue
        purgeExpiredEvents()
        // Purging runs first so that expired events neither count nor get sent.
        if (trackedEventQueue.isEmpty()) {
            return
        }

        // Collect next batch
        val collectionMax = 10
        // The capacity is min(10, size): four queued events give a capacity of 4.
        val nextEvents: ArrayList<TrackedEvent> =
            if (trackedEventQueue.isEmpty()) arrayListOf() else ArrayList<TrackedEvent>(
                min(collectionMax, trackedEventQueue.size)
            )
        // A token counts only if one is pending and non-null; without it, events whose action
        // isInAppOrSoftEvent stay queued.
        val hasToken = sessionStore.hasPendingToken() && sessionStore.token != null

        val remaining = mutableListOf<TrackedEvent>()
        synchronized(queueLock) {
            // Walks the queue in order: the first ten eligible events form the batch and all
            // others stay in their order, so 15 eligible events give 10 sent and 5 kept.
            trackedEventQueue.forEach { event ->
                if (nextEvents.size < collectionMax && (hasToken || !event.action.isInAppOrSoftEvent)) {
                    nextEvents.add(event)
                } else {
                    remaining.add(event)
                }
            }
            // The batch leaves the queue before sending, so another addEvent or flush cannot pick
            // it up again.
            trackedEventQueue = ArrayList(remaining)
        }

        // No eligible events, for example only in-app or soft events without a token: the timer is
        // restarted and nothing is sent.
        if (nextEvents.isEmpty()) {
            flushing = false
            flushTimer.start()
            return
        }

        // Send
        flushing = true
        // Pausing keeps the timer from firing while this batch is pending.
        flushTimer.pause()
        SdkLogging.logger.verbose("[$LOG_TAG] Flushing queue")
        // The result goes to a CallbackDispatcher built with this manager and the batch.
        sendEvents(
            nextEvents,
            "https://events.example/event-stream"
        ) {
            // A failed batch goes back in the queue; either way the paused timer goes on.
            CallbackDispatcher(2, this, nextEvents).invoke(it)
        }
    }

    private fun rehydrateFromCache() {
        try {
            val cached = sessionStore.trackedEvents
            if (cached.isEmpty()) {
                SdkLogging.logger.verbose("[$LOG_TAG] Cache is empty")
                return
            }
            // Cached events whose eventId is already queued are skipped.
            val cachedAdditions = cached.filter { event ->
                !trackedEventQueue.any { trackedEvent -> trackedEvent.eventId == event.eventId }
            }
            // This assignment runs outside queueLock, under the synchronized(this) block of init.
            trackedEventQueue = (trackedEventQueue + cachedAdditions) as ArrayList<TrackedEvent>
            SdkLogging.logger.debug("[$LOG_TAG] Rehydrated ${cachedAdditions.size} events from cache ${cachedAdditions
                .map { hashMapOf(it.eventId to it.action.name) }}")

            // Flush right away when the rehydrated queue holds more than one batch
            if (trackedEventQueue.isNotEmpty() && trackedEventQueue.size > 10) {
                // Eleven queued events flush here; ten wait for the timer.
                flushQueue()
            }
        }catch (error: Throwable) {
            // Any failure, including one from flushQueue, is only logged; anything assigned to the
            // queue before the error stays, and init goes on to start the timer.
            SdkLogging.logger.warn("[$LOG_TAG] Unable to rehydrate cached event queue")
        }
    }
}
