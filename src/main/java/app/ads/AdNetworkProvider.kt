/*
 * Maps an integer network code to one of two ad SDKs: code 0 takes the Chartboost path and every
 * other value takes the Unity path. The create methods hand out adapters for the chosen network.
 * On the Chartboost path, banner and interstitial units are both served by AdNetworkAdapter with
 * different kind values. Open, native-banner and native requests throw on both paths. For
 * Chartboost, initialize first records a data-use consent through the component reached from
 * o3_2.b and stores it in preferences, then starts the SDK with the app id and signature from
 * values. For Unity, it calls UnityAds.initialize.
 */
package app.ads

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.adsource.lib.AdAdapter
import com.adsource.lib.AdConfig
import com.adsource.lib.AdNetwork
import com.code.app.view.main.MainActivity
import com.unity3d.ads.UnityAds
import errors.UnsupportedStrategyTypeException
import app.device.N4_2
import app.device.P6_2
import app.device.S0_2
import app.device.V1_2
import app.device.V3_2
import app.device.Z2_2
import app.device.a5_2
import app.device.i7_2
import app.device.o3_2
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import rewarded.RewardedAdAdapter
import unity.UnityBannerAdapter
import unity.UnityFullscreenAdapter
import unity.UnityInitializationListener

class AdNetworkProvider(
    @JvmField val network: Int,
) : AdNetwork() {

    override fun createBannerAd(context: Context, config: AdConfig?): AdAdapter = when (network) {
        NETWORK_CHARTBOOST -> AdNetworkAdapter(context.applicationContext, config, KIND_BANNER)
        else -> UnityBannerAdapter(context, config)
    }

    override fun createInterstitialAd(context: Context, config: AdConfig?): AdAdapter = when (network) {
        NETWORK_CHARTBOOST -> AdNetworkAdapter(context.applicationContext, config, KIND_INTERSTITIAL)
        else -> UnityFullscreenAdapter(context, config, 0)
    }

    /**
     * The Chartboost path throws IllegalStateException with a message, and every other network
     * throws UnsupportedStrategyTypeException, so callers must not request open, native-banner or
     * native ads from this provider.
     */
    override fun createOpenAd(context: Context, config: AdConfig?): AdAdapter = when (network) {
        NETWORK_CHARTBOOST -> throw IllegalStateException("Chartboost does not support open ad")
        else -> throw UnsupportedStrategyTypeException()
    }

    override fun createNativeBannerAd(context: Context, config: AdConfig?): AdAdapter = when (network) {
        NETWORK_CHARTBOOST -> throw IllegalStateException("Chartboost does not support native ad")
        else -> throw UnsupportedStrategyTypeException()
    }

    override fun createNativeAd(context: Context, config: AdConfig?): AdAdapter = when (network) {
        NETWORK_CHARTBOOST -> throw IllegalStateException("Chartboost does not support native ad")
        else -> throw UnsupportedStrategyTypeException()
    }

    override fun createRewardedAd(context: Context, config: AdConfig?): AdAdapter = when (network) {
        // The rewarded adapter gets a fixed third argument of 2, while the Unity fullscreen
        // adapter gets 1 here and 0 for interstitials.
        NETWORK_CHARTBOOST -> RewardedAdAdapter(context.applicationContext, config, 2)
        else -> UnityFullscreenAdapter(context, config, 1)
    }

    override fun onActivityCreated(activity: MainActivity?) {
        when (network) {
            // No per-activity setup on the Chartboost path; only Unity defers to the base class.
            NETWORK_CHARTBOOST -> {}
            else -> super.onActivityCreated(activity)
        }
    }

    override fun getName(): String = when (network) {
        NETWORK_CHARTBOOST -> "chartboost"
        else -> "unity"
    }

    override fun initialize(context: Context, values: HashMap<String, Any?>) {
        when (network) {
            NETWORK_CHARTBOOST -> {
                // Store a non-behavioral data use consent before the SDK is started
                val consent = o2.b_2(o2.d_2.NON_BEHAVIORAL)
                val applicationContext = context.applicationContext
                val sdk = o3_2.b
                // Calls a(applicationContext) only if b() reports false, then checks b() again, so
                // a setup that still fails skips the consent step instead of crashing.
                if (!sdk.b()) {
                    sdk.a(applicationContext)
                }
                if (sdk.b()) {
                    val consentUseCase = ((sdk.a.f.value as a5_2).a.value as V3_2).a
                    val privacyStandard = consent.c
                    if (privacyStandard != null && privacyStandard.length != 0) {
                        val consentStore = consentUseCase.b
                        Z2_2.y("Chartboost", "Added privacy standard: ${consent.c} with consent: ${consent.c()}")
                        val standards = consentStore.c as HashMap<Any?, Any?>
                        // put replaces any earlier entry under the same standard name, so each
                        // standard is stored once with its latest consent.
                        standards.put(consent.c, consent)
                        val preferences = consentStore.d as SharedPreferences?
                        if (preferences != null) {
                            // The whole map, not just the new entry, is serialized into one JSON
                            // array and written under privacy_standards, so the saved string
                            // mirrors the map; if preferences is null, only the map is updated.
                            val array = JSONArray()
                            for (standard in standards.values as Collection<o2.e_2>) {
                                val json = JSONObject()
                                try {
                                    json.put("privacyStandard", standard.c)
                                    json.put("consent", standard.c())
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                                array.put(json)
                            }
                            preferences.edit().putString("privacy_standards", array.toString()).apply()
                        }
                    } else {
                        // A null or empty standard name counts as failure: a PERSISTENCE_ERROR is
                        // passed to the use case, any exception it throws is swallowed, and a
                        // warning is logged.
                        try {
                            consentUseCase.a_5(S0_2(i7_2.PERSISTENCE_ERROR, "", "", "", 48, 0))
                        } catch (e: Exception) {
                        }
                        Z2_2.C("PutDataUseConsentUseCase", "addDataUseConsent failed")
                    }
                }

                val startContext = context.applicationContext
                // Both keys are required: a missing or null value throws NullPointerException and
                // a non-String value throws ClassCastException, before any start work begins.
                val appId = values["chartboost_app_id"]!! as String
                val appSignature = values["chartboost_app_signature"]!! as String
                val listener = ChartboostStartListener()

                // Locking on the e2.a_2 class serializes concurrent start attempts that take the
                // same lock.
                synchronized(e2.a_2::class.java) {
                    val startSdk = o3_2.b
                    if (!startSdk.b()) {
                        startSdk.a(startContext)
                    }
                    if (startSdk.b()) {
                        // The app id and signature are written into the container only while
                        // e2.a_2.u() is false; otherwise the existing values stay.
                        if (!e2.a_2.u()) {
                            val container = startSdk.a
                            container.a = appId
                            container.b = appSignature
                        }
                        (startSdk.a.d() as N4_2).a()
                        val starter = (startSdk.a.k.value as P6_2).a.value as V1_2
                        val startTask = androidx.work.impl.h_2(starter, appId, appSignature, listener, 5)
                        // The start task, carrying both credentials and the
                        // ChartboostStartListener, is handed to starter.b.execute.
                        starter.b.execute(startTask)
                    } else {
                        // If setup never succeeded, the failed start is only logged as an error;
                        // nothing is thrown.
                        Log.e("Chartboost", "Chartboost startWithAppId failed due to DI not being initialized.")
                    }
                }
            }
            else -> {
                // unity_app_id may be absent, which gives a null id; the third argument false
                // turns test mode off.
                UnityAds.initialize(
                    context.applicationContext,
                    values["unity_app_id"] as String?,
                    false,
                    UnityInitializationListener(),
                )
            }
        }
    }

    companion object {
        private const val KIND_BANNER = 0
        private const val KIND_INTERSTITIAL = 1

        /**
         * Only 0 is ever compared against network; the KIND values match the numbers
         * AdNetworkAdapter checks.
         */
        private const val NETWORK_CHARTBOOST = 0
    }
}
