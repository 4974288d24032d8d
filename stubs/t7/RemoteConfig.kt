// Stand-in for Firebase Remote Config (t7.l_2 = the component, t7.h_2 = FirebaseRemoteConfig): defaults only, since no config server is reachable; fetches return nothing new.
package t7

import L6.PendingTask
import L6.SuccessContinuation
import android.content.Context
import android.content.SharedPreferences
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class l_2(val context: Context) {
    private val config by lazy { h_2(context) }
    fun c(): h_2 = config
}

class h_2(@JvmField val a: Context) {
    @JvmField val c: Executor = Executors.newSingleThreadExecutor()
    @JvmField val f = u7.g_2()
    @JvmField val g = FetchHandler(a)
    @JvmField val j = RealtimeHandler()
}

class FetchHandler(context: Context) {
    @JvmField val g = Metadata(context.getSharedPreferences("frc_firebase_settings", 0))
    @JvmField val h = HashMap<String, String>()
    @JvmField val e = u7.g_2()
    @JvmField val c: Executor = L6.j.INSTANCE
}

class Metadata(@JvmField val a: SharedPreferences)

class RealtimeHandler {
    @JvmField val b = LinkedHashSet<Any?>()
    /** Opens the realtime stream when there are listeners; there is no server, so nothing is opened. */
    fun c() {}
}

/** activate(): nothing was fetched, so nothing changes. */
class c_2(val config: h_2) : SuccessContinuation {
    override fun a(result: Any?): PendingTask<*> = PendingTask(false)
}
