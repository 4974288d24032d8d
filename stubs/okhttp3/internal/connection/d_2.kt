// Stand-in for OkHttp's renamed RealCall.AsyncCall as the app's dispatcher (MediaManager kind 10) sees it: its per-host count, callback and call.
package okhttp3.internal.connection

import java.io.IOException
import java.util.concurrent.atomic.AtomicInteger

class d_2(@JvmField val b: AsyncCallback, @JvmField val d: DispatchedCall) : Runnable {
    @JvmField val c = AtomicInteger()

    /**
     * This does nothing, unlike OkHttp's AsyncCall, which executes the call and reports to its
     * callback.
     */
    override fun run() {}
}

fun interface AsyncCallback {
    fun onFailure(call: DispatchedCall, e: IOException)
}

class DispatchedCall(@JvmField val b: CallClient) {
    fun l(e: IOException): IOException = e
}

class CallClient(@JvmField val b: app.device.MediaManager)
