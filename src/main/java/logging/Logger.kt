package logging

import android.util.Log

/**
 * Debug and error logging of the scrapers.
 */
object Logger {
    private const val TAG = "Scrapper"

    @JvmStatic
    fun debug(message: String? = null) {
        Log.d(TAG, message.orEmpty())
    }

    @JvmStatic
    fun error(message: String? = null) {
        Log.e(TAG, message.orEmpty())
    }

    @JvmStatic
    fun logError(message: String? = null) = error(message)

    @JvmStatic
    fun warning(message: String? = null) {
        Log.w(TAG, message.orEmpty())
    }

    @JvmStatic
    fun log(message: String? = null) = debug(message)

    @JvmStatic
    fun releaseAll() = error("entry skipped")
}

/** Holds the scrapers' logger. */
object LoggerHolder {
    @JvmField
    val logger = Logger
}
