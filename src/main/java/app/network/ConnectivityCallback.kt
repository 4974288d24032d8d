/*
 * Forwards platform network callbacks to a target chosen by the integer kind given at
 * construction. Kinds 0 and 1 react to networks becoming available or lost, and 2 recomputes a
 * connection state when capabilities change or the network is lost. Kind 3 stores the latest
 * capabilities under a class lock, and 4 sets a boolean flag. Target must have the type its kind
 * expects, or the cast throws.
 */
package app.network

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build
import androidx.work.y_2
import androidx.work.impl.constraints.i_2
import app.handlers.CallbackTask
import app.constraints.ConstraintController
import app.constraints.NetworkStates
import app.threads.MainThreads
import com.google.android.gms.internal.ads.Xc
import com.google.android.gms.internal.ads.k4_2

class ConnectivityCallback(private val target: Any, private val kind: Int) : ConnectivityManager.NetworkCallback() {

    override fun onAvailable(
        network: Network
    ) {
        when (kind) {
            0 -> NetworkMonitor.onNetworkChanged(target as NetworkMonitor)
            // Posts a task to the MainThreads handler instead of running on the callback thread;
            // onLost posts the same task with false.
            1 -> MainThreads.mainHandler().post(CallbackTask(3, this, true))
            4 -> (target as Xc).o.set(true)
            else -> super.onAvailable(network)
        }
    }

    override fun onCapabilitiesChanged(
        network: Network,
        capabilities: NetworkCapabilities
    ) {
        when (kind) {
            2 -> {
                y_2.e().a(NetworkStates.TAG, "Network capabilities changed: $capabilities")
                // On API 28 and later the state is built from the reported capabilities; older
                // versions query the connectivity manager again.
                val connectionState = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    val isNotRoaming: Boolean = capabilities.hasCapability(
                        NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING
                    )
                    val hasInternet: Boolean = capabilities.hasCapability(
                        NetworkCapabilities.NET_CAPABILITY_INTERNET
                    )
                    // A network lacking NOT_METERED counts as metered.
                    val isMetered: Boolean = !capabilities.hasCapability(
                        NetworkCapabilities.NET_CAPABILITY_NOT_METERED
                    )
                    val isValidated: Boolean = capabilities.hasCapability(
                        NetworkCapabilities.NET_CAPABILITY_VALIDATED
                    )
                    // Arguments go in the order internet, validated, metered, not-roaming, which
                    // differs from the order the flags are read above.
                    i_2(
                        hasInternet, isValidated, isMetered, isNotRoaming
                    )
                } else {
                    NetworkStates.currentState((target as ConstraintController).connectivityManager)
                }

                (target as ConstraintController).updateState(connectionState)
            }
            3 -> {
                // The write here and the clearing in onLost both hold the lock on the k4_2 class
                // object.
                synchronized(k4_2::class.java) {
                    (target as k4_2).c = capabilities
                }
            }
            else -> super.onCapabilitiesChanged(network, capabilities)
        }
    }

    override fun onLost(network: Network) {
        when (kind) {
            2 -> {
                y_2.e().a(NetworkStates.TAG, "Network connection lost")
                (target as ConstraintController).updateState(NetworkStates.currentState((target).connectivityManager))
            }
            3 -> {
                synchronized(k4_2::class.java) {
                    (target as k4_2).c = null
                }
            }
            0 -> NetworkMonitor.onNetworkChanged(target as NetworkMonitor)
            1 -> MainThreads.mainHandler().post(CallbackTask(3, this, false))
            else -> (target as Xc).o.set(false)
        }
    }
}
