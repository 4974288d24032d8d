package network

import android.content.Context
import android.net.ConnectivityManager

/**
 * Base of the media mappers; its companion tells whether the device is online.
 */
open class NetworkUtils {
    companion object {
        @JvmStatic
        fun isNetworkConnected(context: Context): Boolean {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            return manager?.activeNetworkInfo?.isConnected == true
        }

        @JvmStatic
        fun isConnected(context: Context): Boolean = isNetworkConnected(context)
    }
}

fun isNetworkConnected(context: Context): Boolean = NetworkUtils.isNetworkConnected(context)
