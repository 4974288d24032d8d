// Stand-in for the ads SDK's pending load request; AdLoadListener and AdSlot are adcore's listener and request key under other names.
package adloading

class AdLoadRequest(@JvmField val cache: Any?, @JvmField val requestInfo: Any?, @JvmField val ad: Any?) {
    val slot: Any? get() = requestInfo
}

typealias AdLoadListener = adcore.AdLoadListener
typealias AdSlot = adcore.AdRequestInfo
