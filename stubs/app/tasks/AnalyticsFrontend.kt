// Stand-in for Firebase measurement's analytics frontend, runtime, service client and app-instance fetch, and obfuscated SwipeDismissBehavior members (no job runs through them).
package app.tasks

import android.view.View
import com.google.android.material.behavior.SwipeDismissBehavior
import java.util.concurrent.atomic.AtomicReference

class AnalyticsServiceClient {
    fun verifyThread() {}
    fun verifyReady() {}
    fun createRequest(flag: Boolean): Any? = null
    fun runOnService(task: Runnable) {}
}

class AnalyticsRuntime(private val client: AnalyticsServiceClient) {
    fun serviceClient() = client
}

class AnalyticsFrontend(@JvmField val runtime: Any?)

class AppInstanceFetch(client: AnalyticsServiceClient, result: AtomicReference<*>, request: Any?, flag: Boolean) : Runnable {
    override fun run() {}
}

interface DismissHider {
    fun hideView(view: View)
}

class DragSettler {
    fun keepSettling() = false
}

val SwipeDismissBehavior<*>.a: DragSettler? get() = null
val SwipeDismissBehavior<*>.b: DismissHider? get() = null
