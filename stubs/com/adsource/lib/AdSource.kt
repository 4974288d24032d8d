// Stand-in for the maker's ad mediation library com.adsource.lib (providers and networks registered by name).
package com.adsource.lib

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.adsource.lib.provider.ResultCallback
import com.code.app.view.main.MainActivity

class AdManager(private var context: Context? = null) {
    private val appOpenAdManager by lazy { appopen.AppOpenAdManager(context!!.applicationContext as android.app.Application, this, appOpenAdController) }
    val providers = LinkedHashMap<String, AdProvider>()
    val networks = LinkedHashMap<String, AdNetwork>()
    val listeners = ArrayList<Any?>()
    var adsEnabled = true
        private set

    fun register(provider: AdProvider) {
        provider.adManager = this
        providers[provider.getProviderName()] = provider
    }

    fun register(network: AdNetwork) {
        networks[network.getName()] = network
    }

    fun appOpenAdManagerProvider() = java.util.function.Supplier<Any> { appOpenAdManager }
    private val appOpenAdController by lazy { ads.AppOpenAdController() }
    val appOpenAdProvider = java.util.function.Supplier<Any> { appOpenAdController }

    fun setAdsEnabled(enabled: Boolean) {
        adsEnabled = enabled
    }

    fun setActive(active: Boolean) {}

    /** The list's native ad, from the first provider's display loader (this stand-in's own unit name). */
    fun createNativeAd(context: Context): BaseAd? =
        providers.values.firstOrNull()?.createPrimaryDisplayLoader(context, AdUnitConfig("native"))?.createAd()

    /** Loads a banner into the display through the first provider's banner loader, while ads are on. */
    fun loadBanner(display: BannerDisplay) {
        if (adsEnabled) providers.values.firstOrNull()?.createBannerLoader(display.getViewContext(), AdUnitConfig("banner"))
            ?.loadBanner(display, null, null)
    }

    fun showInterstitialAd(context: Context) {}

    /** Loads a rewarded ad through the first provider's secondary typed loader and shows it once loaded, with the listener. */
    fun showRewardedAd(activity: android.app.Activity, listener: AdEventListener? = null) {
        val ad = providers.values.firstOrNull()?.createSecondaryTypedLoader(activity, AdUnitConfig("rewarded"))?.createAd() ?: return
        ad.load()
        android.os.Handler(android.os.Looper.getMainLooper()).post { if (ad.isLoaded()) ad.show(activity, listener, null) }
    }
}

open class AdUnitConfig(val adUnitId: String?)

enum class AdType { Banner, Interstitial, NativeBanner, Rewarded, NativeExit, Native, AppOpen }

open class AdConfig(val placementId: String?, val type: AdType = AdType.Native, val adCount: Int = 1)

fun interface AdCallback {
    fun onResult(result: Int, code: Int)
}

interface AdEventListener {
    fun onSize(width: Int, height: Int) {}
    fun onAdEvent(event: Int, value: Any?) {}
}

interface AdListener

interface BannerDisplay {
    fun setup(manager: AdManager)
    fun getViewContext(): Context
    fun getAdContainer(): View
    fun setAdVisible(visible: Boolean)
}

interface BannerAdDisplay {
    val viewContext: Context
}

open class DefaultBannerAdDisplayView @JvmOverloads constructor(context: Context, attrs: android.util.AttributeSet? = null) :
    LinearLayout(context, attrs), BannerDisplay {
    var adController: AdManager? = null
    var adListener: Any? = null

    override fun setup(manager: AdManager) {
        adController = manager
    }

    override fun getViewContext(): Context = context
    override fun getAdContainer(): View = this

    override fun setAdVisible(visible: Boolean) {
        visibility = if (visible) VISIBLE else GONE
    }

    fun addBanner(view: View, params: LayoutParams) = addView(view, params)
}

abstract class AdLoader {
    abstract fun getAdUnitConfig(): AdUnitConfig
    open fun supportsCollapsible() = false
    open fun onPreload() = Unit
    open fun clear() = Unit
    open fun loadBanner(container: Any, callback: AdCallback?, extra: Map<String, Any?>?) = Unit
    open fun createAd(): BaseAd? = null
}

abstract class AdProvider {
    var adManager: AdManager? = null
    var activity: MainActivity? = null

    open fun attachActivity(activity: MainActivity) {
        this.activity = activity
    }

    abstract fun createBannerLoader(context: Context, config: AdUnitConfig): AdLoader
    abstract fun createPrimaryTypedLoader(context: Context, config: AdUnitConfig): AdLoader
    abstract fun createPrimaryDisplayLoader(context: Context, config: AdUnitConfig): AdLoader
    abstract fun createSecondaryDisplayLoader(context: Context, config: AdUnitConfig): AdLoader
    abstract fun createPlainLoader(context: Context, config: AdUnitConfig): AdLoader
    abstract fun createSecondaryTypedLoader(context: Context, config: AdUnitConfig): AdLoader
    abstract fun getProviderName(): String
    abstract fun initialize(context: Context, extra: HashMap<String, Any?>)
}

abstract class BaseAd {
    abstract fun configuration(): AdConfig
    abstract fun destroy()
    abstract fun isLoaded(): Boolean
    abstract fun load()
    abstract fun show(container: Any, display: AdEventListener?, map: Map<*, *>?)

    open fun preload(callback: ResultCallback) {
        if (!isLoaded()) load()
        callback.invoke(null)
    }
}

abstract class AdAdapter {
    abstract fun isLoaded(): Boolean
    abstract fun load()
    abstract fun getConfig(): AdConfig?
    abstract fun show(container: Any, listener: AdListener?, extras: Map<String, Any>?)
    abstract fun destroy()
}

abstract class AdNetwork {
    abstract fun createBannerAd(context: Context, config: AdConfig?): AdAdapter
    abstract fun createInterstitialAd(context: Context, config: AdConfig?): AdAdapter
    abstract fun createOpenAd(context: Context, config: AdConfig?): AdAdapter
    abstract fun createNativeBannerAd(context: Context, config: AdConfig?): AdAdapter
    abstract fun createNativeAd(context: Context, config: AdConfig?): AdAdapter
    abstract fun createRewardedAd(context: Context, config: AdConfig?): AdAdapter
    open fun onActivityCreated(activity: MainActivity?) = Unit
    abstract fun getName(): String
    abstract fun initialize(context: Context, values: HashMap<String, Any?>)
}

class NativeAdSettings {
    val listeners = ArrayList<Any>()
}
