// Stand-in for ExoPlayer's DashMediaSource (renamed): the manifest load state its loader callbacks read and write.
package media.player

import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.google.android.exoplayer2.source.dash.manifest.DashManifest
import events.LoadEventDispatcher
import java.io.IOException

class DashMediaSource {
    @JvmField val loader = loading.LoadRunner()
    @JvmField var manifestFatalError: IOException? = null
    @JvmField val events = LoadEventDispatcher()
    @JvmField var manifest: DashManifest? = null
    @JvmField var expiredPublishTimeUs = -9223372036854775807L
    @JvmField var staleReloadAttempts = 0
    @JvmField val errorPolicy = ErrorPolicy()
    @JvmField val handler = Handler(Looper.getMainLooper())
    @JvmField val refreshRunnable = Runnable {}
    @JvmField var manifestError: IOException? = null
    @JvmField var dynamicAllowed = true
    @JvmField var manifestLoadStartMs = 0L
    @JvmField var manifestLoadEndMs = 0L
    @JvmField val uriLock = Any()
    @JvmField var manifestUri: Uri? = null
    @JvmField var timeOffsetMs = 0L
    @JvmField val dataSource: Any? = null
    @JvmField var firstPeriodId = 0
    @JvmField val manifestEventDispatcher = source.ManifestEventDispatcher()
    @JvmField var elapsedRealtimeOffsetMs = 0L

    /**
     * Does nothing, unlike ExoPlayer's DashMediaSource, which builds the timeline from the
     * manifest and may schedule a refresh.
     */
    fun processManifest(scheduleRefresh: Boolean) {}
    fun loadNtpOffset() {}

    class ErrorPolicy {
        fun retryLimit(dataType: Int) = 3
    }
}
