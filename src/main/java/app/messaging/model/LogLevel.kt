package app.messaging.model

/**
 * Constants run from most to least verbose, and each level's documentation covers the levels
 * declared after it.
 */
public enum class LogLevel {
    /**
     * Indicates that the SDK sends all log messages to the logging utility.
     */
    VERBOSE,

    /**
     * Indicates the SDK sends debug, info, warning, and error messages to the logging utility.
     */
    DEBUG,

    /**
     * Indicates the SDK sends info, warning, and error messages to the logging utility.
     */
    INFO,

    /**
     * Indicates the SDK sends warning, and error messages to the logging utility.
     */
    WARN,

    /**
     * Indicates the SDK sends error messages to the logging utility.
     */
    ERROR,

    /**
     * Indicates the SDK sends critical errors that might cause an application to fail to the logging utility.
     */
    CRITICAL,

    /**
     *  Indicates the SDK does not send any log messages to the logging utility.
     */
    NONE;

    companion object {
        /**
         * The default is NONE, the level that sends no log messages.
         */
        val defaultLevel: LogLevel = NONE
    }
}
