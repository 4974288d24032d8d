// Stand-in for Cast's session (never connected).
package cast

class CastSession(@JvmField val connectionState: Int)
