/*
 * Writes messages to logcat at debug level under the tag "Logger".
 */
package util

import android.util.Log

object Logger {
    @JvmStatic
    fun log(message: String) {
        Log.d("Logger", message)
    }
}
