/*
 * Keeps a process-wide connected flag that a registered Callback updates: each network that
 * becomes available is added to a set and sets the flag, and each lost one is removed, leaving the
 * flag true only while any network remains. startMonitoring only sets a flag and logs.
 */
package connectivity

import android.net.ConnectivityManager
import android.net.Network
import app.velsarix.runtime.SdkLogging
import network.NetworkListener
import java.util.concurrent.CopyOnWriteArraySet

/** Whether the device has a usable connection, kept up to date by [Callback]. */
object ConnectivityMonitor {
    /**
     * Volatile so that a write from the callback thread is seen by readers on other threads.
     */
    @Volatile
    @JvmStatic
    var isConnected: Boolean = false

    var monitoring = false
        private set

    class Publisher {
        val subscribers: MutableSet<NetworkListener> = CopyOnWriteArraySet()
    }

    val publisher = Publisher()

    fun startMonitoring() {
        monitoring = true
        SdkLogging.logger.debug("[c] Monitoring connection status, isConnected: $isConnected")
    }

    /** Registered with ConnectivityManager for validated internet networks. */
    class Callback : ConnectivityManager.NetworkCallback() {
        private val availableNetworks: MutableSet<Network> = CopyOnWriteArraySet()

        override fun onAvailable(network: Network) {
            availableNetworks.add(network)
            isConnected = true
            SdkLogging.logger.debug("[c] Network available")
        }

        /**
         * Because networks are kept in a set, losing one of two networks (Wi-Fi while mobile data
         * stays up, for example) leaves isConnected true.
         */
        override fun onLost(network: Network) {
            availableNetworks.remove(network)
            isConnected = availableNetworks.isNotEmpty()
            SdkLogging.logger.debug("[c] Network lost")
        }
    }
}
