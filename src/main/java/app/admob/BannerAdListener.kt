/*
 * Receives banner ad events in one of two modes chosen by kind. With kind 0, BannerAdLoader puts
 * the BannerDisplay in container, the AdCallback in extra, and the request's extra map in params.
 * Errors and loads are reported to that callback, and then container, extra and adView are
 * cleared. With kind 1, container holds a name, extra holds a request id and params holds a ul
 * bridge, and events are forwarded to the bridge.
 */
package app.admob

import G4.b_2
import G4.g_2
import G4.j
import Q4.i_2
import android.os.RemoteException
import android.view.Gravity
import android.widget.LinearLayout
import com.adsource.lib.AdCallback
import com.adsource.lib.BannerDisplay
import com.adsource.lib.DefaultBannerAdDisplayView
import com.google.android.gms.internal.ads.ul
import app.profile.dispatch.Logger

class BannerAdListener private constructor(val kind: Int) : b_2() {
    var container: Any? = null
    var adView: g_2? = null
    var extra: Any? = null
    var params: Any? = null

    constructor() : this(0)

    constructor(bridge: ul, name: String, adView: g_2, requestId: String) : this(1) {
        this.container = name
        this.adView = adView
        this.extra = requestId
        this.params = bridge
    }

    override fun g() {
        when (kind) {
            0 -> Unit
            else -> Unit
        }
    }

    override fun h(error: j) {
        when (kind) {
            0 -> {
            }

            else -> {
                (params as ul).V4(ul.U4(error), extra as String?)
                return
            }
        }
        val code = error.b
        val message = error.c as String?
        Logger.logError("Admob Banner ad error $code, $message")
        // A kind-0 error reaches the callback as result -1 with the ad error code; with no
        // callback, only the log remains.
        val callback = extra as AdCallback?
        callback?.onResult(-1, code)
        container = null
        extra = null
        adView = null
    }

    override fun j() {
        when (kind) {
            0 -> {
            }

            else -> {
                (params as ul).Q4(
                    container as String?,
                    extra as String?,
                    adView
                )
                return
            }
        }
        (extra as AdCallback?)?.onResult(0, 0)
        val display = container as BannerDisplay?
        if (display != null) {
            val ad = adView
            if (ad != null) {
                // The ad view is added only when it has no parent, so a reloaded view is not added
                // twice; the display is made visible either way.
                if (ad.getParent() == null) {
                    val bd = container as BannerDisplay?
                    if (bd != null) {
                        val bp = LinearLayout.LayoutParams(-1, -2)
                        bp.gravity = Gravity.CENTER_HORIZONTAL
                        (bd as DefaultBannerAdDisplayView).addBanner(ad, bp)
                    }
                }
                (container as BannerDisplay?)?.setAdVisible(true)
            }
        }
        // params is consulted only to log whether a collapsible banner was requested;
        // isCollapsible reports what was actually served.
        @Suppress("UNCHECKED_CAST") val map = params as MutableMap<String?, Any?>?
        val collapsibleExpected = (map != null && (map["collapsible_banner"] == true))
        val av = adView
        val isCollapsible = av?.let { isAdViewCollapsible(it) } ?: false
        Logger.logInfo("Admob Banner loaded (extra collapsible $collapsibleExpected), is ${if (isCollapsible) "" else "not "}collapsible.")
        container = null
        extra = null
        adView = null
    }

    override fun k() {
        when (kind) {
            0 -> Unit
            else -> Unit
        }
    }

    // Asks the loaded ad's remote side whether it was served as a collapsible banner
    private fun isAdViewCollapsible(adView: g_2): Boolean {
        val core = adView.b
        return try {
            val remote = core.j as M4.J_2?
            remote?.b4() ?: false
        } catch (e: RemoteException) {
            i_2.k("#007 Could not call remote method.", e)
            false
        }
    }
}
