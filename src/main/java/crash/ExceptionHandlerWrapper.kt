/*
 * Chains onto the handler that was current before it, so crash logging adds to the existing
 * behavior instead of replacing it.
 */
package crash

import android.util.Log

/**
 * Wraps the previous uncaught-exception handler: kind 1 logs the crash, then hands it on so the
 * process ends as before.
 */
class ExceptionHandlerWrapper(val previous: Thread.UncaughtExceptionHandler?, val kind: Int) : Thread.UncaughtExceptionHandler {
    override fun uncaughtException(thread: Thread, error: Throwable) {
        if (kind == 1) Log.e("Crash", "Uncaught exception in ${thread.name}", error)
        // With a null previous handler nothing more is done after logging.
        previous?.uncaughtException(thread, error)
    }
}
