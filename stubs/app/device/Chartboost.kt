// Stand-in for Chartboost SDK internals (ad unit wiring, DI containers, consent store, interstitial controller).
package app.device

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.holder.PreferencesStore
import java.util.concurrent.Executor
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.atomic.AtomicReference

class AdUnitLoader
class AdUnitRenderer
class SdkConfigApi
class AdApiCallbackSender
class Session
class EventTracker
enum class AdUnitType { DEFAULT }

open class BaseAdUnitController(
    val adUnitLoader: AdUnitLoader, val adUnitRenderer: AdUnitRenderer, val sdkConfig: AtomicReference<SdkConfigApi>,
    val backgroundExecutorService: ScheduledExecutorService, val adApiCallbackSender: AdApiCallbackSender,
    val session: Session, val base64Wrapper: Base64Wrapper, val eventTracker: EventTracker, val adUnitType: AdUnitType
)

object Logging {
    const val TAG = "Chartboost"
}

class AppComponent(val context: Context) {
    val base64Wrapper = lazy { Base64Wrapper() }
    fun appSettings(): Any? = null
}

class DependenciesProvider {
    val identity = lazy<Any?> { null }
    fun sdkConfiguration(): Any? = null
}

class OpenMeasurementProvider {
    val manager = lazy<Any?> { null }
}

class Configuration(val context: Context, val base64Wrapper: Base64Wrapper, val identity: Any?, val sdkConfiguration: Any?, val openMeasurementManager: Any?)

class Dependencies {
    val identity = lazy<Any?> { null }
    val storage = lazy<Any?> { null }
    val logger = lazy<Any?> { null }
    val network = lazy<Any?> { null }
    val deviceContext = lazy<Any?> { null }
    fun appKey(): String? = null
    fun sdkConfiguration(): Any? = null
}

class ModuleProvider {
    val core = lazy<Any?> { null }
}

class SdkComponent(
    val context: Context, val identity: Any?, val appKey: String?, val sdkConfig: Any?, val appSettings: Any?, val storage: Any?,
    val logger: Any?, val network: Any?, val moduleCore: Any?, val deviceContext: Any?
)

class DisplayMeasurement
class DeviceFields

interface PreferencesSource
interface TrackerSource

class PreferencesProvider(private val preferences: SharedPreferences) : PreferencesSource {
    fun getPreferences() = preferences
}

class TrackerProvider(private val tracker: EventTracker) : TrackerSource {
    fun getEventTracker() = tracker
}

class DependencyHolder(val dependency: Lazy<Any?>)
class SessionDependency
class TrackedStore(val store: PreferencesStore, val tracker: EventTracker)
class StoreAccessor(val store: PreferencesStore)
class StoreDefaults
class StoreMode(val value: Int)

class AdSessionStore(val tracked: TrackedStore, val accessor: StoreAccessor, val defaults: StoreDefaults, val second: StoreAccessor, val dependency: SessionDependency) {
    var mode: StoreMode? = null
}

object Z2_2 {
    @JvmStatic fun y(tag: String, message: String) { Log.d(tag, message) }
    @JvmStatic fun C(tag: String, message: String) { Log.e(tag, message) }
}

enum class i7_2 { PERSISTENCE_ERROR }
enum class f7_2 { FINISH_FAILURE }
enum class m7 { FINISH_FAILURE }
class v7_2 { companion object { @JvmField val g = v7_2() } }

class S0_2(val error: i7_2, val a: String, val b: String, val c: String, val flags: Int, val kind: Int)

class ConsentStore {
    @JvmField val c: Any = HashMap<Any?, Any?>()
    @JvmField var d: Any? = null
}

class ConsentUseCase {
    @JvmField val b = ConsentStore()
    fun a_5(error: S0_2) = Unit
}

class V3_2 { @JvmField val a = ConsentUseCase() }
class a5_2 { @JvmField val a: Lazy<Any> = lazy { V3_2() } }
class N4_2 { fun a() = Unit }
class V1_2 { @JvmField val b: Executor = Executor { it.run() } }
class P6_2 { @JvmField val a: Lazy<Any> = lazy { V1_2() } }

class SdkContainer {
    @JvmField var a: String? = null
    @JvmField var b: String? = null
    @JvmField val f: Lazy<Any> = lazy { a5_2() }
    @JvmField val k: Lazy<Any> = lazy { P6_2() }
    fun d(): Any = N4_2()
}

/** The Chartboost DI holder; it stays unready, since the SDK is not served. */
class o3_2 {
    @JvmField val a = SdkContainer()
    fun b() = false
    fun a(context: Context) = Unit

    companion object {
        @JvmField val b = o3_2()
    }
}

class Y6_2 {
    @JvmField val N = Handler(Looper.getMainLooper())
    fun m() = false
    fun n(location: String) = false
    fun c(status: Any, reason: v7_2, location: String) = Unit
    fun k(location: String, ad: Any, callback: Any?) = Unit
    fun b(ad: Any, callback: Any?) = Unit
}

class X6_2(val callback: Any?, val ad: Any, val code: Int) : Runnable {
    override fun run() = Unit
}
