// Stand-ins for ExoPlayer's Loader (renamed; loads nothing), its Loadable, callback, retry action and load errors.
package loading

import android.net.Uri
import java.io.IOException

interface LoadTask

class LoadSpec(@JvmField val uri: Uri)

class LoadStats {
    @JvmField var lastOpenedUri: Uri? = null
}

class ParsedLoad(val dataSource: Any?, uri: Uri, @JvmField val dataType: Int, val parser: Any?) : LoadTask {
    @JvmField val spec = LoadSpec(uri)
    @JvmField val statsSource = LoadStats()
    @JvmField var result: Any? = null
}

class RetryAction(val type: Int, val retryDelayMs: Long, val resetErrorCount: Boolean) {
    fun isRetry() = type == 0 || type == 1
}

interface LoadCallback {
    fun onCompleted(task: LoadTask, elapsedRealtimeMs: Long, loadDurationMs: Long)
    fun onCanceled(task: LoadTask, elapsedRealtimeMs: Long, loadDurationMs: Long, released: Boolean)
    fun onError(task: LoadTask, error: IOException, errorCount: Int): RetryAction
}

class CleartextNotAllowedException : IOException()

class UnexpectedLoadException : IOException()

class SourceException(@JvmField val reason: Int) : IOException()

class LoadRunner {
    fun maybeThrowError() {}
    /**
     * Starts no load and always returns 0, unlike ExoPlayer's Loader, which loads on its own
     * thread and reports to the callback.
     */
    fun startLoading(loadable: LoadTask, callback: Any, minRetryCount: Int): Long = 0L

    companion object {
        @JvmField val FATAL_ERROR = RetryAction(3, -9223372036854775807L, false)
    }
}
