/*
 * Forwards the orientation request to the tracker's configEvents flow; emit can suspend until the
 * value is taken.
 */
package app.velsarix.runtime

import app.messaging.model.DeviceOrientation
import com.velsarix.android.ActivityTracker

internal suspend fun refreshSettingsTask(settings: ActivityTracker, request: DeviceOrientation) {
    settings.configEvents.emit(request)
}
