/*
 * Logs handled failures, and report attaches a fresh Throwable so that the log shows the caller's
 * stack trace.
 */
package logging

import android.util.Log

/**
 * Reports handled failures to the log.
 */
object ErrorLog {
    @JvmStatic
    fun report() {
        Log.w("ErrorLog", "handled failure", Throwable())
    }

    @JvmStatic
    fun error(message: String, e: Throwable?) {
        Log.e("ErrorLog", message, e)
    }
}
