// Stand-in for the location-placement SDK client (never ready here).
package placementsdk

import android.os.Handler
import android.os.Looper
import android.view.View
import java.util.concurrent.atomic.AtomicBoolean

enum class RequestStatus { FINISH_FAILURE }
enum class ShowStatus { FINISH_FAILURE }
enum class FailureReason { RESTRICTED }

class PlacementView {
    var listener: Any? = null
}

class PlacementCore {
    val released = AtomicBoolean()
    var activeView: PlacementView? = null
    fun detach(view: PlacementView) = Unit
}

class PlacementClient {
    val core = PlacementCore()
    val handler = Handler(Looper.getMainLooper())
    fun isReady() = false
    fun isRestricted(name: String) = false
    fun track(status: Any, reason: FailureReason, name: String) = Unit
    fun request(name: String, controller: Any, listener: Any) = Unit
    fun show(controller: Any, listener: Any) = Unit
}

class PlacementResultTask(val listener: Any, val controller: Any, val code: Int) : Runnable {
    override fun run() = Unit
}
