/*
 * Wraps one ad unit, banner or interstitial as chosen by kind, behind the AdAdapter calls
 * isLoaded, load, show and destroy. All four act through the shared loader field. For an
 * interstitial, loader is built in the constructor and reused. For a banner, it stays null until
 * show builds a new one for the given container. The interstitial path branches on e2.a_2.u(): it
 * either calls the loader directly or goes through the controller held in loader.c. destroy clears
 * loader, and nothing rebuilds it, so afterwards an interstitial reports not loaded and load does
 * nothing.
 */
package app.ads

import android.content.Context
import callbacks.BannerLoadCallback
import com.adsource.lib.AdAdapter
import com.adsource.lib.AdConfig
import com.adsource.lib.AdListener
import com.adsource.lib.BannerAdDisplay
import com.stfalcon.imageviewer.viewer.view.m_2
import app.device.X6_2
import app.device.Y6_2
import app.device.f7_2
import app.device.m7
import app.device.v7_2
import listeners.AttachStateListener

class AdNetworkAdapter(
    context: Context,
    @JvmField val config: AdConfig?,
    @JvmField val kind: Int,
) : AdAdapter() {

    // The interstitial is created up front; the banner is created when it is shown
    @JvmField
    var loader: f2.a_2? = if (kind == KIND_INTERSTITIAL) f2.f_2(AdLoaderCallback(this)) else null

    init {
        if (kind != KIND_INTERSTITIAL) {
            context.applicationContext
        }
    }

    /**
     * A banner counts as loaded at once because its loading starts inside show. Any kind other
     * than the banner constant falls to the else branch; if that kind is not the interstitial
     * constant, loader is null and the result is false.
     */
    override fun isLoaded(): Boolean = when (kind) {
        KIND_BANNER -> true
        else -> {
            val interstitial = loader as f2.f_2?
            interstitial != null && (if (e2.a_2.u()) (interstitial.c.value as Y6_2).m() else false)
        }
    }

    override fun load() {
        when (kind) {
            // Empty for banners, since the banner is created and started in show.
            KIND_BANNER -> {}
            else -> {
                val interstitial = loader as f2.f_2?
                if (interstitial != null) {
                    if (!e2.a_2.u()) {
                        interstitial.a(true)
                    } else {
                        val controller = interstitial.c.value as Y6_2
                        val callback = interstitial.b
                        // When controller.n("location") is true, the loader's callback runnable is
                        // posted to controller.N and the controller is given FINISH_FAILURE
                        // instead of being asked to load.
                        if (controller.n("location")) {
                            controller.N.post(m_2(14, callback, interstitial))
                            controller.c(f7_2.FINISH_FAILURE, v7_2.g, "location")
                        } else {
                            controller.k("location", interstitial, callback)
                        }
                    }
                }
            }
        }
    }

    override fun getConfig(): AdConfig? = config

    override fun show(container: Any, listener: AdListener?, extras: Map<String, Any>?) {
        when (kind) {
            KIND_BANNER -> {
                val display = container as? BannerAdDisplay
                    ?: throw IllegalArgumentException("Native ad requires a BannerAdDisplay container")

                // Only a Boolean true under use_mrec selects MEDIUM; a missing key, null extras or
                // the string "true" all keep STANDARD.
                val useMrec = extras?.get("use_mrec") == true
                val size = if (useMrec) f2.b_2.MEDIUM else f2.b_2.STANDARD
                val bannerLoader = f2.d_2(
                    display.viewContext,
                    size,
                    BannerLoadCallback(this, display, listener, 26, false)
                )

                // Each banner show builds a new loader and replaces the previous reference, so the
                // field only holds the latest banner.
                loader = bannerLoader
                bannerLoader.addOnAttachStateChangeListener(AttachStateListener(1))
                (loader as f2.d_2?)?.a()
            }
            else -> {
                if (isLoaded()) {
                    val interstitial = loader as f2.f_2?
                    if (interstitial != null) {
                        if (!e2.a_2.u()) {
                            interstitial.a(false)
                        } else {
                            val controller = interstitial.c.value as Y6_2
                            val callback = interstitial.b
                            val rejected = controller.n("location")
                            val handler = controller.N
                            if (rejected) {
                                handler.post(X6_2(callback, interstitial, 0))
                                controller.c(m7.FINISH_FAILURE, v7_2.g, "location")
                            } else if (!controller.m()) {
                                handler.post(X6_2(callback, interstitial, 1))
                            } else {
                                controller.b(interstitial, callback)
                            }
                        }
                    }
                } else {
                    // When not loaded, show starts a load and displays nothing; the caller has to
                    // call show again later.
                    load()
                }
            }
        }
    }

    override fun destroy() {
        loader = null
    }

    companion object {
        private const val KIND_BANNER = 0
        private const val KIND_INTERSTITIAL = 1
    }
}
