// Stand-in for the ads SDK's ad-cache load listener and request key.
package adcore

interface AdLoadListener {
    fun onAdLoaded()
}

class AdRequestInfo(@JvmField val key: Any)
