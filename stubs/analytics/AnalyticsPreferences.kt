// Stand-ins for the analytics SDK's preference store and its service logger.
package analytics

import android.content.SharedPreferences

abstract class PreferenceStore {
    abstract val service: Any?
    abstract fun getPreferences(): SharedPreferences
}

class AnalyticsService {
    @JvmField
    val logger = Logger()

    class Logger {
        @JvmField
        val warning = Level()
    }

    class Level {
        fun log(message: String) {}
        fun logValue(value: Any?, message: String) {}
    }

    companion object {
        @JvmStatic
        fun ensureInitialized(logger: Logger) {}
    }
}
