package app.messaging.model

// The raw value is not stored; the mapping lives in fromRawValue.
enum class PermissionStatus(rawValue: Int? = null) {
    GRANTED(0),
    DENIED(-1),
    DISMISSED;

    companion object {
        /**
         * Null and any code other than 0 or -1 map to DISMISSED.
         */
        fun fromRawValue(rawValue: Int?): PermissionStatus =
            when (rawValue) {
                0 -> GRANTED
                -1 -> DENIED
                else -> DISMISSED
            }
    }
}
