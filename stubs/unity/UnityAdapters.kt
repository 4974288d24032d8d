// Stand-in for the Unity Ads adapters (banner, full-screen, init listener); nothing loads.
package unity

import android.content.Context
import com.adsource.lib.AdAdapter
import com.adsource.lib.AdConfig
import com.adsource.lib.AdListener

open class PlainAdapter(private val config: AdConfig?) : AdAdapter() {
    override fun isLoaded() = false
    override fun load() = Unit
    override fun getConfig() = config
    override fun show(container: Any, listener: AdListener?, extras: Map<String, Any>?) = Unit
    override fun destroy() = Unit
}

/**
 * The context is ignored; only the config is kept.
 */
class UnityBannerAdapter(context: Context, config: AdConfig?) : PlainAdapter(config)

class UnityFullscreenAdapter(context: Context, config: AdConfig?, val kind: Int) : PlainAdapter(config)

class UnityInitializationListener
