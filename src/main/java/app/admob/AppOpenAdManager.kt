/*
 * Keeps at most one app-open ad together with its load time. loadAd requests only when no valid ad
 * is held, and AppOpenLoadCallback stores the result and the time. show displays the ad on an
 * Activity when isShowing is false and an ad is available; otherwise it starts a load. isShowing
 * lives in the companion, so all instances share it.
 */
package app.admob

import adcore.BuiltAdRequest
import android.app.Activity
import android.content.Context
import com.adsource.lib.AdConfig
import com.adsource.lib.AdEventListener
import com.adsource.lib.BaseAd
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.internal.ads.r5_2
import java.util.Date

class AppOpenAdManager(context: Context, val adConfig: AdConfig) : BaseAd() {

    val context: Context = context.applicationContext
    var loadTime: Long = 0

    init {
        adConfig.placementId!!
    }

    override fun configuration(): AdConfig {
        return adConfig
    }

    override fun destroy() {
    }

    override fun isLoaded(): Boolean {
        return isAdAvailable()
    }

    override fun load() {
        loadAd()
    }

    override fun show(container: Any, display: AdEventListener?, map: Map<*, *>?) {
        if (container !is Activity) {
            throw IllegalArgumentException("Admob reward ad requires a BannerAdDisplay container")
        }
        if (!isShowing && isAdAvailable()) {
            val listener = FullScreenCallback(this, display)
            try {
                display?.onSize(0, 0)
                val ad = appOpenAd
                if (ad != null) {
                    // The FullScreenCallback is stored in ad.b.b before ad.b(container) runs.
                    ad.b.b = listener
                }
                ad?.b(container)
            } catch (e: Throwable) {
                // A failed show drops the stored ad, so the next show loads a new one.
                appOpenAd = null
            }
        } else {
            loadAd()
        }
    }

    var appOpenAd: r5_2? = null
    fun loadAd() {
        if (isAdAvailable()) return
        val callback = AppOpenLoadCallback(this)
        val request = BuiltAdRequest(AdRequest.Builder())
        r5_2.a(context, adConfig.placementId!!, request, callback)
    }

    // a loaded ad is used for at most four hours
    fun isAdAvailable(): Boolean {
        // Example: an ad loaded at time T is available while the elapsed time is below 14400000
        // ms, and unavailable from T + 14400000 on.
        return appOpenAd != null && Date().time - loadTime < 14400000
    }

    companion object {
        var isShowing = false

    }
}
