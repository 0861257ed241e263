package models

/** The kind of an event an in-app message page reports about its window. */
enum class WindowEventType(val value: String) {
    WINDOW_RESIZE("window_resize"),
    UNKNOWN("unknown");

    companion object {
        fun fromValue(value: String): WindowEventType = entries.firstOrNull { it.value == value } ?: UNKNOWN
    }
}
