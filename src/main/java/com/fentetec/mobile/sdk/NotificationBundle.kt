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
    fun actionRequestCode(actionTitle: String): Int = 31 * postedId() + actionTitle.hashCode()

    /** The id the notification is posted under. */
    fun postedId(): Int = (notificationId() ?: "").hashCode()

    fun payload(): JSONObject? = bundle.getString("payload")?.let { runCatching { JSONObject(it) }.getOrNull() }

    fun title(): String? = bundle.getString("title")

    fun badge(): String? = bundle.getString("badge")

    fun bundle(): Bundle = bundle

    fun category(): String? = bundle.getString("category")

    fun channelId(): String? = bundle.getString("channel_id")

    fun deepLink(): String? = bundle.getString("deep_link")

    fun imageUrl(): String? = bundle.getString("image_url")

    fun messageId(): String? = bundle.getString("message_id")

    fun notificationId(): String? = bundle.getString("notification_id")

    fun sound(default: String?): String? = bundle.getString("sound", default)

    fun body(): String? = bundle.getString("body")

    /** True when a tap opens the deep link. */
    fun hasDeepLink(): Boolean = bundle.containsKey("deep_link")

    /** Adds what the user typed into an action's reply field. */
    fun addReplyResults(results: Bundle) {
        bundle.putAll(results)
    }
}
