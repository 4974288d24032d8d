// Stand-in for the ads SDK's loaded-ad cache.
package adcache

class AdCache {
    @JvmField val ads: Any = java.util.concurrent.ConcurrentHashMap<Any, Any>()
    val entries: Any get() = ads
}
