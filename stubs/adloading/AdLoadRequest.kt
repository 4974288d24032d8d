// Stand-in for the ads SDK's pending load request.
package adloading

class AdLoadRequest(@JvmField val cache: Any?, @JvmField val requestInfo: Any?, @JvmField val ad: Any?)
