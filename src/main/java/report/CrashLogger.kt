/*
 * Logs a warning with a fresh Throwable, so that the caller's stack trace appears.
 */
package report

object CrashLogger {
    @JvmStatic
    fun logError() {
        android.util.Log.w("CrashLogger", "handled error", Throwable())
    }
}
