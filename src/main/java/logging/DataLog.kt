/*
 * Writes data-layer messages under the tag "Data", logging a null message as an empty string;
 * forest returns the object itself.
 */
package logging

import android.util.Log

/**
 * Debug logging of the data layer.
 */
object DataLog {
    private const val TAG = "Data"

    val forest: DataLog get() = this

    @JvmStatic
    fun log(message: String? = null) {
        Log.d(TAG, message.orEmpty())
    }

    @JvmStatic
    fun logDetail(message: String? = null) {
        Log.v(TAG, message.orEmpty())
    }

    @JvmStatic
    fun logError() {
        Log.e(TAG, "error")
    }
}
