// Stand-in for core's renamed two-argument recreate runnables (1 = stop the old activity, 2 = unregister the callbacks).
package app.dispatch

import android.app.Application
import app.recreate.RecreateCallbacks

class PairRunnable(val kind: Int, val first: Any?, val second: Any?) : Runnable {
    /**
     * Kind 1 skips the reflective stop that ActivityRecreator performs.
     */
    override fun run() {
        if (kind == 2) (first as Application).unregisterActivityLifecycleCallbacks(second as RecreateCallbacks)
    }
}
