// Stand-in for the Chartboost banner load callback.
package callbacks

class BannerLoadCallback(val adapter: Any, val display: Any, val listener: Any?, val kind: Int, val flag: Boolean)
