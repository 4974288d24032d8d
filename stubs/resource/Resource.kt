// Stand-in for Crashlytics' feature flags (renamed) and Glide's Resource under a renamed name (the real one).
package resource

class CacheOptions(@JvmField val collectReports: Boolean, @JvmField val collectAnrs: Boolean, @JvmField val collectBuildIds: Boolean)

typealias ResourceHandle = com.bumptech.glide.load.engine.Resource<*>
