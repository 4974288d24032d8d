/*
 * Checks connectivity through the ConnectivityManager's active network and shows simple OK alerts;
 * the top-level function and isConnected both forward to isNetworkConnected.
 */
package network

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import androidx.appcompat.app.AlertDialog

/**
 * Base of the media mappers; its companion tells whether the device is online.
 */
open class NetworkUtils {
    companion object {
        @JvmStatic
        fun isNetworkConnected(context: Context): Boolean {
            // A missing manager or no active network counts as offline, so the result is false
            // rather than an exception.
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            return manager?.activeNetworkInfo?.isConnected == true
        }

        @JvmStatic
        fun isConnected(context: Context): Boolean = isNetworkConnected(context)

        /** Shows the message in an alert over the activity. */
        @JvmStatic
        fun showAlert(activity: Activity, title: String?, message: () -> String) {
            // The message lambda runs once, when the dialog is built, and the OK button only
            // dismisses it.
            AlertDialog.Builder(activity).setTitle(title).setMessage(message())
                .setPositiveButton(android.R.string.ok, null).show()
        }
    }
}

fun isNetworkConnected(context: Context): Boolean = NetworkUtils.isNetworkConnected(context)
