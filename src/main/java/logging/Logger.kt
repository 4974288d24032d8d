/*
 * Writes messages at debug, info, warning and error level under the tag "Logger", logging a null
 * message as empty. log, logError and warning are aliases of info, error and warn.
 */
package logging

import android.util.Log

/**
 * Debug and error logging of the scrapers and the download engine.
 */
object Logger {
    private const val TAG = "Logger"

    val tree = LogTree(TAG)

    @JvmStatic
    fun debug(message: String? = null) {
        Log.d(TAG, message.orEmpty())
    }

    @JvmStatic
    fun info(message: String? = null) {
        Log.i(TAG, message.orEmpty())
    }

    @JvmStatic
    fun warn(message: String? = null) {
        Log.w(TAG, message.orEmpty())
    }

    @JvmStatic
    fun error(message: String? = null) {
        Log.e(TAG, message.orEmpty())
    }

    @JvmStatic
    fun log(message: String? = null) = info(message)

    @JvmStatic
    fun logError(message: String? = null) = error(message)

    @JvmStatic
    fun warning(message: String? = null) = warn(message)

    /**
     * Logs the fixed text "entry skipped" at error level.
     */
    @JvmStatic
    fun releaseAll() = error("entry skipped")

    /**
     * A logger bound to one tag whose methods write only fixed texts, each at its own level.
     */
    class LogTree(private val tag: String) {
        fun logError() { Log.e(tag, "error") }
        fun releaseAll() { Log.w(tag, "handled") }
        fun log() { Log.i(tag, "log") }
        fun logStackTrace() { Log.w(tag, "stack trace") }
    }
}
