/*
 * Passes every value of the tracker's configState flow to a new OrientationChangeCollector,
 * suspending for as long as collection lasts.
 */
package app.velsarix.runtime

import app.messaging.model.DeviceOrientation
import com.velsarix.android.ActivityTracker

internal suspend fun flushEventsTask(service: ActivityTracker) {
    @Suppress("UNCHECKED_CAST")
    val collector = OrientationChangeCollector(service, null) as suspend (DeviceOrientation) -> Unit
    service.configState.collect { collector(it) }
}
