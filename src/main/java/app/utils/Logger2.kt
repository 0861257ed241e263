package app.utils

import android.util.Log

/**
 * The app's log. Callers name the same tags as LogTag, Tag or Category. Messages go to logcat
 * under the tag's name; logEvent marks something that went wrong but was handled.
 */
object Logger2 {
    enum class LogTag { MAIN, HVM, FVM, CVM, PVM, BKG, IAP, AD, NETWORK, FRC, SERIALIZATON, SETTINGS, RECIRC, GA, ONBOARDING, PUSH, SR }

    typealias Tag = LogTag
    typealias Category = LogTag

    /** [summary], when given, is a short form of [message] logged beside it. */
    fun log(tag: LogTag, message: String, summary: String? = null) {
        Log.d(tag.name, message)
        summary?.let { Log.i(tag.name, it) }
    }

    fun logMessage(tag: LogTag, message: String) = Log.d(tag.name, message)

    fun debug(tag: LogTag, message: String) = Log.d(tag.name, message)

    fun info(tag: LogTag, message: String) = Log.i(tag.name, message)

    fun logEvent(tag: LogTag, message: String) = Log.w(tag.name, message)

    fun error(tag: LogTag, message: String) = Log.e(tag.name, message)
}

/** The same log under its other name. */
object Logger {
    typealias LogTag = Logger2.LogTag
    typealias Tag = Logger2.LogTag

    fun log(tag: LogTag, message: String) = Logger2.log(tag, message)

    fun logMessage(tag: LogTag, message: String) = Logger2.logMessage(tag, message)

    fun info(tag: LogTag, message: String) = Logger2.info(tag, message)

    fun logEvent(tag: LogTag, message: String) = Logger2.logEvent(tag, message)

    fun error(tag: LogTag, message: String) = Logger2.error(tag, message)
}
