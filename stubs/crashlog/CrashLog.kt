// Stand-in for Crashlytics' logger.
package crashlog

class CrashLog {
    /**
     * Writes nothing, unlike Crashlytics' Logger, which logs to Logcat.
     */
    fun debug(message: String) {}
    fun warn(message: String, t: Throwable?) {}

    companion object {
        @JvmField
        val DEFAULT = CrashLog()
    }
}
