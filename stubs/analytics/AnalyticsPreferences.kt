// Stand-ins for the analytics SDK's preference store, service (logger, session preferences, flags, event logger) and session tracker.
package analytics

import android.content.SharedPreferences

abstract class PreferenceStore {
    abstract val service: Any?
    abstract fun getPreferences(): SharedPreferences
}

class AnalyticsService(@JvmField val context: android.content.Context) {
    @JvmField
    val logger = Logger()
    @JvmField val prefs = SessionPrefs()
    @JvmField val config = AnalyticsConfig()
    @JvmField val eventLogger = EventLogger()

    fun isEnabled() = false
    fun sessionStore() = SessionStore()

    class Logger {
        @JvmField
        val warning = Level()
        @JvmField val debug = Level()
    }

    class Level {
        fun log(message: String) {}
        fun logValue(value: Any?, message: String) {}
        fun logWithValue(value: Any?, message: String) {}
    }

    class Pref<T>(private var value: T) {
        fun get(): T = value
        fun set(v: T) { value = v }
    }

    class SessionPrefs {
        @JvmField val newSessionPending = Pref(false)
        @JvmField val lastActivityTime = Pref(0L)
        @JvmField val sessionId = Pref(0L)
        @JvmField val sessionReferrer = Pref<String?>(null)
        fun isSessionTimedOut(timeMs: Long) = false
    }

    class AnalyticsConfig {
        fun isFlagEnabled(app: String?, flag: Any?) = false
    }

    class SessionStore {
        fun clearSession() {}
    }

    /**
     * Drops every user property and event, which the analytics SDK would record.
     */
    class EventLogger {
        fun setUserProperty(timeMs: Long, value: Any?, origin: String, name: String) {}
        fun logEvent(origin: String, name: String, params: android.os.Bundle, timeMs: Long) {}
    }

    companion object {
        @JvmStatic
        fun ensureInitialized(logger: Logger) {}
        @JvmStatic fun checkPrefs(prefs: SessionPrefs?) {}
        @JvmStatic fun checkLogger(logger: Logger?) {}
        @JvmStatic fun checkEventLogger(logger: EventLogger?) {}
    }
}

object AnalyticsFlags {
    @JvmField val sessionResetFlag = Any()
    @JvmField val backgroundStartFlag = Any()
    @JvmField val sessionReferrerFlag = Any()
}

class SessionTracker(@JvmField val service: Any?) {
    fun checkOnWorkerThread() {}
    fun checkInitialized() {}
}

class AnalyticsHost(@JvmField val sessionTracker: SessionTracker)
