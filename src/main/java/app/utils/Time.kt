/*
 * Converts and compares kotlinx Instants, mostly against ConfigInterval durations. The age checks
 * measure from Clock.System.now() at the moment of the call. Their comparisons are strict, so a
 * time exactly one interval old counts as neither older nor younger.
 */
package app.utils

import android.text.format.DateUtils
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant

typealias Timestamp = Instant

/** The time before anything was stored: the epoch. */
val Instant.Companion.DEFAULT: Instant get() = fromEpochMilliseconds(0L)

fun Instant.Companion.fromEpochMillis(millis: Long): Instant = fromEpochMilliseconds(millis)

fun Instant.toEpochMillis(): Long = toEpochMilliseconds()

/**
 * An Instant in the future gives a negative count.
 */
fun Instant.elapsedMillis(): Long = (Clock.System.now() - this).inWholeMilliseconds

fun Instant.isOlderThan(interval: ConfigInterval): Boolean = Clock.System.now() - this > interval.duration

fun Instant.isYoungerThan(interval: ConfigInterval): Boolean = Clock.System.now() - this < interval.duration

/**
 * The JvmName keeps this from clashing for Java with the extension of the same name, which also
 * compiles to a static method taking an Instant.
 */
@JvmName("elapsedMillisOf")
fun elapsedMillis(time: Instant): Long = time.elapsedMillis()

@JvmName("isYoungerThanOf")
fun isYoungerThan(time: Instant, interval: ConfigInterval): Boolean = time.isYoungerThan(interval)

/** The time [interval] ago: what was stored before it has expired. */
fun getDuration(interval: ConfigInterval): Instant = Clock.System.now() - interval.duration

/** "5 minutes ago", "2 hours ago", "Yesterday" ... */
fun timeAgo(time: Timestamp): String = DateUtils.getRelativeTimeSpanString(
    time.toEpochMilliseconds(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS
).toString()
