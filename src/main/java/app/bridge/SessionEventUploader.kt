/*
 * Uploads the session events and custom events returned by the two DAO fetches in one request.
 * Both fetches run first. The lists are then serialized by buildSessionJson and sent with the
 * device id. If building or sending throws, each list goes to its own DAO's rollbackTransaction
 * before the error is rethrown.
 */
package app.bridge

import app.events.CustomEvent
import app.events.SessionEvent
import logging.Logger2
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class SessionEventUploader(val storageManager: Logger2) : DeviceTokenFetcher<Any?>() {
    override suspend fun doRequest(): Any? {
        val sessionEventDao = ApiClient.get().storage.getDatabase().sessionEventDao()
        val sessionEvents = sessionEventDao.fetch()
        val customEventDao = ApiClient.get().storage.getDatabase().eventDao()
        val customEvents = customEventDao.fetch()
        try {
            val body = buildSessionJson(sessionEvents, customEvents)
            val api = serviceLocator!!.client
            api.uploadSessions(getDeviceId(), body)
        } catch (error: Throwable) {
            // hand the events back to storage before the failure propagates
            sessionEventDao.rollbackTransaction(sessionEvents)
            customEventDao.rollbackTransaction(customEvents)
            throw error
        }
        return Unit
    }

    companion object {
        @JvmStatic
        fun buildSessionJson(sessionEvents: List<SessionEvent>, customEvents: List<CustomEvent>): JSONObject {
            // An empty list leaves its key out, so with no events at all the result is {"session":
            // {}}. A JSONException stops filling and returns root as it stands, which lacks
            // "session" because that key is only added last.
            val root = JSONObject()
            val session = JSONObject()
            try {
                if (sessionEvents.isNotEmpty()) {
                    val events = JSONArray()
                    for (sessionEvent in sessionEvents) {
                        events.put(sessionEvent.toJson())
                    }
                    session.put("events", events)
                }
                if (customEvents.isNotEmpty()) {
                    val custom = JSONArray()
                    for (customEvent in customEvents) {
                        custom.put(customEvent.toJson())
                    }
                    session.put("custom_events", custom)
                }
                root.put("session", session)
            } catch (ignored: JSONException) {
            }
            return root
        }
    }
}
