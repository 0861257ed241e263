package util

import java.util.Date
import java.util.concurrent.TimeUnit

object DateUtils {
    /** The time from [to] until [from] in [unit]; negative when [from] is earlier. */
    @JvmStatic
    fun elapsedBetween(from: Date, unit: TimeUnit, to: Date): Long =
        unit.convert(from.time - to.time, TimeUnit.MILLISECONDS)
}
