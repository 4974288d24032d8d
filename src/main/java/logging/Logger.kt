package logging

import android.util.Log

object Logger {
    val tree = LogTree("Logger")

    @JvmStatic fun debug(message: String? = null) { Log.d("Logger", message ?: "") }

    @JvmStatic fun info(message: String? = null) { Log.i("Logger", message ?: "") }

    @JvmStatic fun warn(message: String? = null) { Log.w("Logger", message ?: "") }

    class LogTree(private val tag: String) {
        fun logError() { Log.e(tag, "error") }
        fun releaseAll() { Log.w(tag, "handled") }
        fun log() { Log.i(tag, "log") }
        fun logStackTrace() { Log.w(tag, "stack trace") }
    }
}
