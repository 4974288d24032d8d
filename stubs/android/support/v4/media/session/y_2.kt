// Stand-in for androidx.media's obfuscated MediaSessionCompat wrapper (android.support.v4.media.session.y_2)
package android.support.v4.media.session

import android.support.v4.media.MediaMetadataCompat

class y_2 {
    class Controller { var metadata: MediaMetadataCompat? = null; fun s() = metadata }
    class Impl { @JvmField var b: Any? = null }
    @JvmField val a = Impl()
    @JvmField val b = Controller()
    var queue: List<MediaSessionCompat.QueueItem> = emptyList()
    fun e(metadata: MediaMetadataCompat) { b.metadata = metadata }
    fun g(items: List<MediaSessionCompat.QueueItem>) { queue = items }
    fun b() { b.metadata = null }
}
