/*
 * Counts network changes: each onNetworkChanged call adds one to the given monitor's counter.
 */
package app.network

class NetworkMonitor {
    var changes = 0

    companion object {
        @JvmStatic
        fun onNetworkChanged(monitor: NetworkMonitor) {
            monitor.changes++
        }
    }
}
