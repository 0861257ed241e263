/*
 * Kinds of trackable items, each with a key; UNKNOWN takes the default key "unknown".
 */
package app.messaging.model

enum class TrackableType(val key: String = "unknown") {
    EVENT("events"),
    PRODUCT("products"),
    UNKNOWN,
}
