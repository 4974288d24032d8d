// Stand-in for WorkManager's network state tracker internals.
package app.constraints

import android.net.ConnectivityManager
import androidx.work.impl.constraints.i_2

open class ConstraintController(val connectivityManager: ConnectivityManager) {
    var state: i_2? = null
    fun updateState(newState: i_2) { state = newState }
}

object NetworkStates {
    const val TAG = "NetworkStateTracker"

    @JvmStatic
    @Suppress("DEPRECATION")
    fun currentState(manager: ConnectivityManager): i_2 {
        val info = manager.activeNetworkInfo
        // The second flag is always false here, while WorkManager reads validation from network
        // capabilities.
        return i_2(info?.isConnected == true, false, manager.isActiveNetworkMetered, info?.isRoaming == false)
    }
}
