// Stand-in for the ads SDK's obfuscated ad configuration types (adconfig.AdConfig, ConfigFactory)
package adconfig

class AdConfig(val expiresAt: Long, val sessionLimits: session.SessionLimits, val featureFlags: features.FeatureFlags, val a: Double, val b: Double, val c: Int)

interface ConfigFactory {
    fun parseAdConfig(request: io.reactivex.rxjava3.internal.operators.observable.x_2, json: org.json.JSONObject): AdConfig
}
