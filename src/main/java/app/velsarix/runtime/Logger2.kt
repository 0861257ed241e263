/*
 * Writes leveled messages to Android's Log under a fixed tag, each prefixed with a local ISO
 * date-time stamp. Every public method goes through log, which drops the message unless isLoggable
 * passes and then picks the Log call for its level.
 */
package app.velsarix.runtime

import android.util.Log
import app.messaging.model.LogLevel
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

internal class Logger2(val tag: String) {
    /**
     * Threshold level; NONE silences all output.
     */
    var level: LogLevel = LogLevel.defaultLevel

    fun verbose(message: String) = log(LogLevel.VERBOSE, message)
    fun debug(message: String) = log(LogLevel.DEBUG, message)
    fun info(message: String) = log(LogLevel.INFO, message)
    fun warn(message: String) = log(LogLevel.WARN, message)
    fun error(message: String) = log(LogLevel.ERROR, message)
    fun critical(message: String) = log(LogLevel.CRITICAL, message)
    /**
     * notice has no level of its own and logs at INFO.
     */
    fun notice(message: String) = log(LogLevel.INFO, message)

    private fun log(logLevel: LogLevel, message: String) {
        if (isLoggable(logLevel)) {
            val prefix = "[${DateTimeFormatter.ISO_DATE_TIME.format(LocalDateTime.now())}]"
            val text = "$prefix $message"
            when (logLevel) {
                LogLevel.VERBOSE -> Log.v(tag, text, null)
                LogLevel.DEBUG -> Log.d(tag, text, null)
                LogLevel.INFO -> Log.i(tag, text, null)
                LogLevel.WARN -> Log.w(tag, text, null)
                LogLevel.ERROR -> Log.e(tag, text, null)
                // CRITICAL maps to Log.wtf; the else arm covers NONE and any level with no
                // matching Log call.
                LogLevel.CRITICAL -> Log.wtf(tag, text, null)
                else -> Unit
            }
        }
    }

    /**
     * A message passes only if neither it nor the threshold is NONE and its enum position is at or
     * after the threshold's, so a message at exactly the threshold level is logged.
     */
    internal fun isLoggable(logLevel: LogLevel): Boolean = logLevel != LogLevel.NONE
            && level != LogLevel.NONE
            && logLevel.ordinal >= level.ordinal
}
