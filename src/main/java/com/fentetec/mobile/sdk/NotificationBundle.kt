package com.fentetec.mobile.sdk

import android.os.Bundle
import org.json.JSONObject

/**
 * The data of a push message as the notification carries it in its extras. Keys: title, body,
 * badge, category, channel_id, deep_link, image_url, message_id, notification_id, sound, payload
 * (JSON: per category, per action name, the URL an action opens).
 */
class NotificationBundle(private val bundle: Bundle) {
    /** Request code of an action's PendingIntent, one per notification and action title. */
    fun b(actionTitle: String): Int = 31 * c() + actionTitle.hashCode()

    /** The id the notification is posted under. */
    fun c(): Int = (m() ?: "").hashCode()

    fun d(): JSONObject? = bundle.getString("payload")?.let { runCatching { JSONObject(it) }.getOrNull() }

    fun e(): String? = bundle.getString("title")

    fun f(): String? = bundle.getString("badge")

    fun g(): Bundle = bundle

    fun h(): String? = bundle.getString("category")

    fun i(): String? = bundle.getString("channel_id")

    fun j(): String? = bundle.getString("deep_link")

    fun k(): String? = bundle.getString("image_url")

    fun l(): String? = bundle.getString("message_id")

    fun m(): String? = bundle.getString("notification_id")

    fun n(default: String?): String? = bundle.getString("sound", default)

    fun o(): String? = bundle.getString("body")

    /** True when a tap opens the deep link. */
    fun p(): Boolean = bundle.containsKey("deep_link")

    /** Adds what the user typed into an action's reply field. */
    fun q(results: Bundle) {
        bundle.putAll(results)
    }
}
