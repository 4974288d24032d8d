/*
 * Creates an AdMob banner view for a BannerDisplay container, sizes it from flags in the extra
 * map, attaches a kind-0 BannerAdListener and loads a request. Collapsible requests carry a
 * request id. When session management is on, that id is reused per container tag through
 * requestIds until the window measured from sessionStart expires. clear empties requestIds without
 * moving sessionStart.
 */
package app.admob

import app.attach.AttachListener
import G4.e_2
import G4.f_2
import G4.g_2
import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import com.adsource.lib.AdCallback
import com.adsource.lib.AdLoader
import com.adsource.lib.AdManager
import com.adsource.lib.AdUnitConfig
import com.adsource.lib.BannerDisplay
import com.google.android.gms.ads.AdRequest
import java.util.UUID
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

class BannerAdLoader(
    context: Context,
    val adConfig: AdUnitConfig,
    val manager: AdManager?
) : AdLoader() {
    val context: Context = context.applicationContext

    /**
     * Maps a container tag to its collapsible request id; wiped by clear, or when a
     * session-managed request finds the window expired.
     */
    val requestIds = LinkedHashMap<String, String>()
    var sessionStart = System.currentTimeMillis()

    override fun getAdUnitConfig() = adConfig

    override fun supportsCollapsible() = true

    override fun onPreload() = Unit

    override fun clear() {
        requestIds.clear()
    }

    override fun loadBanner(container: Any, callback: AdCallback?, extra: Map<String, Any?>?) {
        // The container must be both a BannerDisplay and a View, because it is also cast to View
        // below.
        val display = container as? BannerDisplay
            ?: throw IllegalArgumentException("Banner ad requires a BannerAdDisplay container")

        manager?.let { display.setup(it) }
        val viewContext = display.getViewContext()
        val view = container as View
        val adView = g_2(viewContext)
        // A flag counts only when it is Boolean true; any other value, such as the string "true",
        // is treated as false.
        val useMrec = extra?.get("use_mrec") == true
        val autoSize = extra?.get("auto_size") == true
        val adSize = if (!useMrec && !autoSize) {
            // Inline adaptive banner sized to the view width (screen width while unmeasured),
            // height capped at 90dp and 15% of the screen height
            val density = context.resources.displayMetrics.density

            // Example: an unmeasured view on a 1080 px wide screen at density 2.625 gives 411 dp.
            val widthDp = ((view.width.toFloat().takeIf { it != 0f }
                ?: context.resources.displayMetrics.widthPixels.toFloat()) / density).toInt()

            val resources: Resources? = (context.applicationContext ?: context).resources
            val metrics = resources?.displayMetrics
            val heightDp = if (resources != null && metrics != null && resources.configuration != null) {
                (metrics.heightPixels / metrics.density).roundToInt()
            } else {
                -1
            }

            (if (heightDp == -1) {
                // Fallback when the screen height is unknown; d is set to true on this size and on
                // the computed size alike.
                f_2.l
            } else {
                // Example: a screen 800 dp tall and 411 dp wide gives a 90 dp cap and 411/320*50 =
                // 64, so the height is 64 dp. At 300 dp tall the cap is 45, and the 50 dp floor
                // wins.
                val maxBannerHeight = min(90, Math.round(heightDp * 0.15f))
                val widthRuleHeightDp = when {
                    widthDp > 655 -> Math.round(widthDp / 728f * 90f)
                    widthDp > 632 -> 81
                    widthDp > 526 -> Math.round(widthDp / 468f * 60f)
                    widthDp > 432 -> 68
                    else -> Math.round(widthDp / 320f * 50f)
                }
                val inlineAdaptiveHeightDp =
                    max(min(widthRuleHeightDp, maxBannerHeight), 50)
                f_2(widthDp, inlineAdaptiveHeightDp)
            }).apply { d = true }

        } else {
            if (useMrec) {
                // Medium rectangle
                f_2.j
            } else {
                f_2(-1, -2)
            }
        }
        adView.setAdSize(adSize)
        // Throws if the config has no ad unit id.
        adView.setAdUnitId(adConfig.adUnitId!!)
        adView.setAdListener(BannerAdListener().also { listener ->
            listener.container = display
            listener.extra = callback
            listener.adView = adView
            listener.params = extra
        })

        adView.addOnAttachStateChangeListener(AttachListener(3).also { it.target = adView })

        // Collapsible banner request; with session management the request id is reused per container tag
        val sessionId = display.getAdContainer().tag as? String
        val allowCollapsible = extra?.get("collapsible_banner") == true
        val useMrecCollapsible = extra?.get("use_mrec") == true

        val builder = AdRequest.Builder()

        val shouldApplyCollapsible = allowCollapsible && !useMrecCollapsible
        if (shouldApplyCollapsible) {
            val sessionManaged = extra?.get("collapsible_banner_session_managed") == true
            // The timeout must be a Long; an Int fails the safe cast, and the 300000 ms default
            // applies.
            val sessionExpiryMs = extra?.get("collapsible_banner_session_managed_timeout") as? Long
                ?: 300_000L
            val requestId = if (sessionManaged && sessionId != null) {
                val now = System.currentTimeMillis()
                // Expiry is checked only on session-managed requests; once the timeout (300000 ms
                // by default) has passed, the ids for every tag are dropped and the window
                // restarts.
                if (now - sessionStart >= sessionExpiryMs) {
                    requestIds.clear()
                    sessionStart = System.currentTimeMillis()
                }
                requestIds[sessionId] ?: UUID.randomUUID().toString().also {
                    requestIds[sessionId] = it
                }
            } else UUID.randomUUID().toString()

            val collapsibleExtras = Bundle()
            collapsibleExtras.putString("collapsible", "bottom")
            collapsibleExtras.putString("collapsible_request_id", requestId)
            builder.a(collapsibleExtras)
        }
        adView.b(e_2(builder))
    }
}
