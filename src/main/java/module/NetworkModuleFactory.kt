/*
 * Builds ad dependencies from a NetworkModule's context. Each get makes a fresh instance for kinds
 * 0 and 1, so sharing one instance needs a caching wrapper such as Memoizer.
 */
package module

import app.admob.AdMobProvider
import app.ads.AdNetworkProvider
import app.ads.settings.AdMetrics
import com.adsource.lib.AdManager
import provider.ValueProvider

/**
 * Kind 0: the ad manager, with the AdMob provider and the Chartboost (0) and Unity (1) networks registered (a screen
 * initializes them, with the ad extras source gives: the networks need their ids from them); kind 1: the ad metrics
 * the ad controllers share; kinds 2 to 4 (billing, ad and storage settings) hand on the metrics of source.
 */
class NetworkModuleFactory(
    private val module: NetworkModule,
    private val source: sa.a_2<Any>,
    private val kind: Int
) : ValueProvider {
    override fun get(): Any = when (kind) {
        // The three providers are registered in this order: AdMob, then network 0, then network 1.
        0 -> AdManager(module.context).apply {
            register(AdMobProvider())
            register(AdNetworkProvider(0))
            register(AdNetworkProvider(1))
        }
        1 -> AdMetrics(module.context)
        else -> source.get()
    }
}
