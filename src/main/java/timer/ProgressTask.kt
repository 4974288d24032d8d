/*
 * A timer task that posts each firing to the ticker's handler, and tick runs there.
 */
package timer

import progress.ProgressTimer
import java.util.TimerTask

/** Kind 1: one progress tick, handed to the ticker's handler thread. */
class ProgressTask(val ticker: ProgressTimer, val kind: Int) : TimerTask() {
    override fun run() {
        // A tick that runs after timer has become null is dropped.
        ticker.handler?.post { if (ticker.timer != null) ticker.tick() }
    }
}
