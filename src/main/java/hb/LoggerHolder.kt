package hb

import android.util.Log

/**
 * Debug logging of the data layer.
 */
object LoggerHolder {
    private const val TAG = "Data"

    val forest: LoggerHolder get() = this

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
