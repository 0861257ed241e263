package com.fentetec.mobile.sdk.model

import org.json.JSONObject

/** A message of the device's stream, as the host sends it. */
class Message(val json: JSONObject) {
    fun i(): String = json.getString("id")

    fun k(): String? = text("title")

    fun j(): String? = text("text")

    fun h(): String? = text("image_url")

    /** The link of a "link_message". */
    fun f(): String? = text("url")

    fun m(): String? = text("type")

    private fun text(key: String): String? = if (json.isNull(key)) null else json.getString(key)
}
