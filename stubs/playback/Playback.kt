// Stand-in for a load-once value guarded by two locks (loads nothing).
package playback

import android.util.Log

object PlaybackSupport {
    @JvmField val loadLock = Any()
    @JvmField val valueLock = Any()
    @JvmField var initialized = false
    @JvmField var cachedValue: Any? = null
    @JvmStatic fun loadValue(): Any? = null
    @JvmStatic fun log(tag: String, message: String) { Log.i(tag, message) }
}
