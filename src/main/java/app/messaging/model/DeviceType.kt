package app.messaging.model

/** A type of device. */
enum class DeviceType {
    /**
     * Only these two device classes are distinguished; there is no fallback value.
     */
    PHONE,
    TABLET,
}
