// Stand-ins for ExoPlayer's Loader (renamed): Loadable, ParsingLoadable, the load callback and its retry action.
package upstream

import java.io.IOException

interface Loadable

class ParsingLoadable(@JvmField val type: Int) : Loadable {
    @JvmField var result: Any? = null
}

class LoadErrorAction(val type: Int)

object Loader {
    @JvmField val DONT_RETRY = LoadErrorAction(2)
}

interface LoaderCallback {
    fun onLoadStarted(loadable: Loadable, elapsedRealtimeMs: Long, loadDurationMs: Long, retryElapsedMs: Boolean)
    fun onLoadCompleted(loadable: Loadable, elapsedRealtimeMs: Long, loadDurationMs: Long)
    fun onLoadError(loadable: Loadable, error: IOException, errorCount: Int): LoadErrorAction
}
