// Stand-in for ExoPlayer's Util and MimeTypes (the real ones) and a load-once value guarded by two locks (loads nothing).
package playback

import android.util.Log

typealias MimeTypes = com.google.android.exoplayer2.util.MimeTypes
typealias PlatformUtil = com.google.android.exoplayer2.util.Util

object PlaybackSupport {
    @JvmField val loadLock = Any()
    @JvmField val valueLock = Any()
    @JvmField var initialized = false
    @JvmField var cachedValue: Any? = null
    @JvmStatic fun loadValue(): Any? = null
    @JvmStatic fun log(tag: String, message: String) { Log.i(tag, message) }
}
