// Stand-in for Google Mobile Ads adapter parts (full-screen callback, typed/display/plain loaders, SDK status).
package app.admob

import android.content.Context
import com.adsource.lib.AdLoader
import com.adsource.lib.AdManager
import com.adsource.lib.AdUnitConfig

class FullScreenCallback(val first: Any?, val second: Any?)

class TypedAdLoader(val context: Context, val config: AdUnitConfig, val kind: Int) : AdLoader() {
    override fun getAdUnitConfig() = config
    override fun createAd() = AdmobAd(context, com.adsource.lib.AdConfig(config.adUnitId), kind)
}

class DisplayAdLoader(val context: Context, val config: AdUnitConfig, val manager: AdManager?) : AdLoader() {
    override fun getAdUnitConfig() = config
    override fun createAd() = AdmobNativeAd(context, com.adsource.lib.AdConfig(config.adUnitId), null)
}

class PlainAdLoader(val context: Context, val config: AdUnitConfig) : AdLoader() {
    override fun getAdUnitConfig() = config
}

object SdkStatus {
    @JvmStatic
    fun isStarted() = false
}
