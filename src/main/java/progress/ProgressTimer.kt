/*
 * Holds the ticker's timer, callback and listeners, all set from outside the class.
 */
package progress

import android.os.Handler
import callback.ProgressCallback
import com.code.app.mediaplayer.PlaybackController
import com.code.app.mediaplayer.PlayerListener
import java.util.Timer
import java.util.concurrent.ConcurrentLinkedQueue

/** Player progress ticker: a Timer whose ticks report the current player's position on [handler]. */
class ProgressTimer {
    var handler: Handler? = null
    var listeners: ConcurrentLinkedQueue<PlayerListener>? = null
    var callback: ProgressCallback? = null
    @Volatile var timer: Timer? = null

    fun tick() {
        // Nothing is reported unless the callback is a PlaybackController with a current player.
        val player = (callback as? PlaybackController)?.currentPlayer ?: return
        callback?.onProgressUpdated(player.currentPosition, player.duration)
    }

    fun stop() {
        // Locking makes the cancel and the clearing of timer happen together; because timer is
        // volatile, other threads see the null.
        synchronized(this) {
            timer?.cancel()
            timer = null
        }
    }
}
