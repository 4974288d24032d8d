// Stand-in for ExoPlayer's renamed loader callback and track group types.
package mediasource

interface LoaderCallback<T> {
    fun onPeriodPrepared(wrapper: T)
}

class TrackGroup

class TrackGroupArray(vararg groups: TrackGroup?) {
    private val groups = groups
    @JvmField val length = groups.size
    fun get(index: Int) = groups[index]
}
