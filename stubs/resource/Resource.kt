// Stand-in for Crashlytics' feature flags (renamed).
package resource

class CacheOptions(@JvmField val collectReports: Boolean, @JvmField val collectAnrs: Boolean, @JvmField val collectBuildIds: Boolean)
