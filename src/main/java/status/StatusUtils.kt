/*
 * isReady reports connectivity through NetworkUtils; isOfflineMode returns false for every
 * context.
 */
package status

import android.content.Context
import network.NetworkUtils

/** The More tab's status icon: ready when online. */
object StatusUtils {
    @JvmStatic
    fun isReady(context: Context) = NetworkUtils.isConnected(context)

    @JvmStatic
    fun isOfflineMode(context: Context) = false
}
