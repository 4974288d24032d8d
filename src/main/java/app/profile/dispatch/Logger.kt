/*
 * Writes error and info messages to Logcat under the tag Logger.
 */
package app.profile.dispatch

import android.util.Log

object Logger {
    @JvmStatic
    fun logError(message: String) {
        Log.e("Logger", message)
    }

    @JvmStatic
    fun logInfo(message: String) {
        Log.i("Logger", message)
    }
}
