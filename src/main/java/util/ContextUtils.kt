/*
 * Network checks and a guarded dialog helper. The general check is handed to Connectivity, while
 * the Wi-Fi and Ethernet checks read the transports of the active network through hasTransport.
 */
package util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import platform.Connectivity

object ContextUtils {
    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean = Connectivity.isConnected(context)

    @JvmStatic
    fun isWifiConnected(context: Context) = hasTransport(context, NetworkCapabilities.TRANSPORT_WIFI)

    @JvmStatic
    fun isEthernetConnected(context: Context) = hasTransport(context, NetworkCapabilities.TRANSPORT_ETHERNET)

    private fun hasTransport(context: Context, transport: Int): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return false
        // With no active network the capabilities are null, and null == true is false, so the
        // method returns false.
        return manager.getNetworkCapabilities(manager.activeNetwork)?.hasTransport(transport) == true
    }

    /** Builds a dialog with the builder callback and shows it; null when the activity is closing. */
    @JvmStatic
    fun showDialog(activity: FragmentActivity, title: String?, build: (AlertDialog.Builder) -> Unit): AlertDialog? {
        // No dialog is built for an activity that is finishing or destroyed, and the caller gets
        // null.
        if (activity.isFinishing || activity.isDestroyed) return null
        val builder = AlertDialog.Builder(activity)
        title?.let { builder.setTitle(it) }
        // The callback runs after the title is set, so it can replace the title.
        build(builder)
        return builder.show()
    }
}
