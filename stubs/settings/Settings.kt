// Stand-in for Crashlytics' settings and their JSON parser (renamed).
package settings

import io.reactivex.rxjava3.internal.operators.observable.x_2
import org.json.JSONObject
import policy.RetryPolicy
import resource.CacheOptions

class AdConfig(
    @JvmField val expiresAtMillis: Long,
    @JvmField val session: RetryPolicy,
    @JvmField val features: CacheOptions,
    @JvmField val onDemandUploadRatePerMinute: Double,
    @JvmField val onDemandBackoffBase: Double,
    @JvmField val onDemandBackoffStepDurationSeconds: Int
)

interface SettingsJsonParser {
    fun parseSettings(client: x_2, json: JSONObject): AdConfig
}
