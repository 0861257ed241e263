/*
 * Serializable device orientation, with a factory that reads it from an Android Configuration.
 */
package app.messaging.model

import android.content.res.Configuration
import kotlinx.serialization.Serializable

@Serializable
enum class DeviceOrientation {
    PORTRAIT,
    LANDSCAPE;

    companion object {
        /**
         * Only portrait and landscape are accepted; any other value throws an Error rather than an
         * exception.
         */
        fun fromConfiguration(configuration: Configuration) =
            when (configuration.orientation) {
                Configuration.ORIENTATION_PORTRAIT -> PORTRAIT
                Configuration.ORIENTATION_LANDSCAPE -> LANDSCAPE
                else -> throw Error("Invalid orientation detected")
            }
    }
}
