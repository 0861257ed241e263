package stubs

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Stand-in for the Google Play services app of a device, which this machine has not: under
 * Robolectric (robolectric.properties names this shadow) the availability check answers that Play
 * services are installed and current, as on a phone that has them.
 */
@Implements(GoogleApiAvailability::class)
class PlayServicesDevice {
    @Implementation
    fun isGooglePlayServicesAvailable(context: Context, minApkVersion: Int): Int = ConnectionResult.SUCCESS
}
