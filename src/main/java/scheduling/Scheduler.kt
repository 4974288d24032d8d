/*
 * Each call makes a new Handler on the main looper and returns postDelayed's success flag.
 */
package scheduling

import android.os.Handler
import android.os.Looper

/** Runs a task on the main thread after a delay. */
object Scheduler {
    @JvmStatic
    fun runDelayed(delayMs: Long, task: Runnable) = Handler(Looper.getMainLooper()).postDelayed(task, delayMs)
}
