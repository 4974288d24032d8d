/*
 * Reports whether the active network offers internet access, and shows the storage privacy notice
 * as a one-button dialog.
 */
package app.utils

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.appcompat.app.AlertDialog
import com.code.app.R
import com.code.app.view.download.Transitions

/** Connectivity and one-off notices of the list screens. */
object NetworkUtils {
    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean {
        // A missing connectivity service, no active network or no capabilities for it all count as
        // offline.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return false
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        // NET_CAPABILITY_INTERNET means the network claims internet access, not that the access
        // was validated.
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /** The storage privacy notice (message null: the default text). */
    @JvmStatic
    fun showNotice(activity: Activity, message: CharSequence?, transition: Transitions) {
        // The OK button has a null listener, so pressing it only closes the dialog.
        AlertDialog.Builder(activity).setMessage(message ?: activity.getString(R.string.storage_privacy_notice))
            .setPositiveButton(android.R.string.ok, null).show()
    }
}
