// Stand-ins for Play Billing's client connection and fixed results (never connected: billing answers unpaid).
package dispatch

import android.os.Handler
import android.os.Looper
import billing.BillingOutcome
import java.util.concurrent.Callable
import java.util.concurrent.Future

object BillingResults {
    @JvmField val NOT_READY = BillingOutcome(-1, "Service not ready")
    @JvmField val INVALID_PRODUCT_TYPE = BillingOutcome(5, "Invalid product type")
}

class ClientConnection {
    /**
     * Fixed false, while Play Billing's isReady turns true once its service connects.
     */
    fun isReady() = false
    fun log(event: Any?) {}
    fun handler() = Handler(Looper.getMainLooper())
    fun currentResult() = BillingResults.NOT_READY
    fun submit(task: Callable<*>, timeoutMs: Long, onTimeout: Runnable, handler: Handler): Future<*>? = null
}
