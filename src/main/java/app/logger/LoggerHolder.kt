package app.logger

import android.util.Log

/**
 * Logs through android.util.Log under the fixed tag Downloader; each level takes an optional
 * message with a default text.
 */
object LoggerHolder {
    val logger = Tagged("Downloader")

    class Tagged(private val tag: String) {
        fun error(message: String = "error") { Log.e(tag, message) }
        fun warn(message: String = "warning") { Log.w(tag, message) }
        fun debug(message: String = "debug") { Log.d(tag, message) }
    }
}
