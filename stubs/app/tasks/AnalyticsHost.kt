// Stand-in for Firebase measurement's app container, host, consent and app-instance lookup (consent never granted), Play services' Preconditions.i and Task.continueWith.
package app.tasks

import com.google.android.gms.common.internal.H
import java.util.concurrent.Executor

class AppContainer(@JvmField val host: AnalyticsHost)

class AnalyticsHost {
    @JvmField val store = AppStore()
    fun prepare() {}
    fun consentFor(appId: String?) = ConsentSettings()
    fun loadApp(request: AppInstanceRequest) = AppInstance()
    fun logger() = AnalyticsLogger()

    companion object {
        @JvmStatic fun requireInitialized(store: AppStore?) = checkNotNull(store)
    }
}

class AppStore {
    fun loadForApp(appId: String): Any? = null
}

class AppInstance {
    fun appInstanceId(): String? = null
}

class AnalyticsLogger {
    @JvmField val warning = Channel()

    class Channel {
        fun log(message: String) {}
    }
}

class AppInstanceRequest(@JvmField val appId: String?, @JvmField val consentSettings: String?)

enum class ConsentType { ANALYTICS_STORAGE }

class ConsentSettings {
    fun isGranted(type: ConsentType) = false

    companion object {
        @JvmStatic fun fromString(source: Int, settings: String?) = ConsentSettings()
    }
}

fun H.i(value: String?): String = H.e(value ?: "")

fun <T> L6.PendingTask<T>.continueOn(executor: Executor, next: L6.TaskContinuation) = f(executor, next)
