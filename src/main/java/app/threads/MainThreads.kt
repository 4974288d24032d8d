/*
 * Keeps one main-looper Handler, created on first use and reused by every caller.
 */
package app.threads

import android.os.Handler
import android.os.Looper

object MainThreads {
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun mainHandler(): Handler = handler
}
