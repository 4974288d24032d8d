/*
 * Wraps three ad kinds behind one BaseAd, chosen by adType. Types 0 and 1 keep the application
 * context and placement id, and load through InterstitialAdHandle.load or nc.a, handing this
 * instance to a load handler. For those two types, isLoaded reports whether ad is non-null, and
 * show attaches callbacks before displaying on an Activity. Type 2 drives a PlacementController
 * for the "location" placement. Its load, show, isLoaded and destroy branches check
 * SdkStatus.isStarted() before touching the controller's client. Its load and show branches also
 * post a PlacementResultTask instead of calling the client when "location" is restricted.
 */
package app.admob

import adcore.BuiltAdRequest
import android.app.Activity
import android.content.Context
import com.adsource.lib.AdConfig
import com.adsource.lib.AdEventListener
import com.adsource.lib.BaseAd
import com.adsource.lib.provider.ResultCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.internal.ads.nc
import handlers.InterstitialContentHandler
import handlers.InterstitialLoadHandler
import interstitial.InterstitialAdHandle
import listeners.AdEventRelay
import placement.PlacementController
import placementevents.PlacementListener
import placementevents.PreloadListener
import placementsdk.FailureReason
import placementsdk.PlacementClient
import placementsdk.PlacementResultTask
import placementsdk.RequestStatus
import placementsdk.ShowStatus

// adType 0: interstitial, 1: rewarded, 2: location placement
class AdmobAd(context: Context, val config: AdConfig, val adType: Int) : BaseAd() {

    /**
     * Loaded ad for types 0 and 1, cast to InterstitialAdHandle or nc when read; isLoaded treats
     * null as not loaded. For type 2, preload stores a PreloadListener here instead.
     */
    var ad : Any? = null
    /**
     * Application context for types 0 and 1, PlacementController for type 2. Each method reaches
     * it through a nullable cast and ?.let, so once destroy nulls it those branches do nothing.
     */
    var target: Any? = null

    /**
     * String placement id for types 0 and 1. For type 2, show stores the display listener here.
     */
    var placementId : Any? = null

    init {

        when (adType) {
            1 -> {
                // Storing the application context means the Context passed in, such as an
                // Activity, is not kept by this object.
                target = context.applicationContext
                // Construction fails with a NullPointerException when the config has no placement
                // id.
                placementId = config.placementId!!
            }
            2 -> {
                // The load, show, isLoaded and destroy branches for type 2 all read this
                // controller's client and listener.
                target = PlacementController(PlacementListener())
            }
            else -> {
                target = context.applicationContext
                placementId = config.placementId!!
            }
        }
    }

    override fun configuration(): AdConfig {
        return config
    }

    override fun destroy() {
        when (adType) {
            0 -> {
                ad = null
                target = null
            }
            1 -> {
                ad = null
                target = null
            }
            else -> {
                (target as PlacementController?)?.let {
                    // The client is touched only once the SDK has started, and its core only when
                    // the client is ready and not yet released; otherwise only the fields below
                    // are cleared.
                    if (SdkStatus.isStarted()) {
                        val handler = it.client.value as PlacementClient
                        if (handler.isReady()) {
                            val admob = handler.core
                            if (!admob.released.get()) {
                                // Detaching first, then clearing the view's listener and
                                // activeView, leaves the core holding no view.
                                admob.activeView?.let { firstView ->
                                    admob.detach(firstView)
                                    firstView.listener = null
                                }
                                admob.activeView = null
                            }
                        }
                    }
                }

                target = null
                ad = null
                placementId = null
            }
        }
    }

    /**
     * Type 2 example: with the SDK started and the client not ready, this returns false. With the
     * SDK not started, takeIf yields null, which the elvis turns into false.
     */
    override fun isLoaded(): Boolean {
        return when (adType) {
            0 -> {
                (ad as InterstitialAdHandle?) != null
            }
            1 -> {
                (ad as nc?) != null
            }
            else -> {
                ((target as PlacementController?)?.let { t ->
                    SdkStatus.isStarted().takeIf {
                        it
                    }?.let {
                        val handler = t.client.value as PlacementClient
                        handler.isReady()
                    }
                } ?: false)
            }
        }
    }

    /**
     * Types 0 and 1 send a request built from a fresh AdRequest.Builder. Once destroy has nulled
     * target, nothing is sent.
     */
    override fun load() {
        when (adType) {
            0 -> {
                (target as Context?)?.let {
                    val placementId = placementId as String?
                        ?: throw UninitializedPropertyAccessException("lateinit property placementId has not been initialized")
                    val request = BuiltAdRequest(AdRequest.Builder())
                    InterstitialAdHandle.load(
                        it,
                        placementId,
                        request,
                        InterstitialLoadHandler(this, 3)
                    )
                }
            }
            1 -> {
                (target as Context?)?.let {
                    val placementId = placementId as String?
                        ?: throw UninitializedPropertyAccessException("lateinit property placementId has not been initialized")
                    val request = BuiltAdRequest(AdRequest.Builder())
                    nc.a(
                        it,
                        placementId,
                        request,
                        handlers.RewardedLoadHandler(this, 3)
                    )
                }
            }
            else -> {
                (target as PlacementController?)?.let { controller ->
                    if (!SdkStatus.isStarted()) {
                        // Load passes true here, while show passes false.
                        controller.onSdkUnavailable(true)
                    } else {
                        val client = controller.client.value as PlacementClient
                        val listener = controller.listener
                        // A restricted "location" placement sends no request. Instead, a
                        // PlacementResultTask with code 0 is posted on the client's handler, and a
                        // RequestStatus failure with reason RESTRICTED is tracked.
                        if (client.isRestricted("location")) {
                            client.handler.post(PlacementResultTask(listener, controller, 0))
                            client.track(RequestStatus.FINISH_FAILURE, FailureReason.RESTRICTED, "location")
                        } else {
                            client.request("location", controller, listener)
                        }
                    }
                }
            }
        }
    }

    /**
     * Type 1 answers null at once when an ad is held, and otherwise loads with a
     * RewardedAdLoadCallback. Type 2 answers null when isLoaded is true, and otherwise parks a
     * PreloadListener in ad and calls load. Other types use the BaseAd default.
     */
    override fun preload(callback: ResultCallback) {
        when (adType) {
            1 -> {
                val ad = ad as nc?

                if (ad != null) {
                    callback.invoke(null)
                } else {
                    val unit = (target as Context?)?.let {
                        val placementId = placementId as String?
                            ?: throw UninitializedPropertyAccessException("lateinit property placementId has not been initialized")
                        val request = BuiltAdRequest(AdRequest.Builder())
                        nc.a(it, placementId, request,
                            RewardedAdLoadCallback(
                                this,
                                callback
                            )
                        )
                    }

                    // A null here, as when destroy has cleared target, is reported to the callback
                    // as an error message.
                    if (unit == null) {
                        callback.invoke("Context was destroyed")
                    }
                }
            }
            2 -> {
                if (isLoaded()) {
                    callback.invoke(null)
                } else {
                    ad = PreloadListener(
                        this,
                        callback
                    )
                    load()
                }
            }
            else -> {
                super.preload(callback)
            }
        }
    }

    override fun show(container: Any, display: AdEventListener?, map: Map<*, *>?) {
        when (adType) {
            0 -> {
                // Types 0 and 1 throw unless the container is an Activity, even when no ad is
                // loaded; with ad null, nothing is shown.
                if (container !is Activity)
                    throw IllegalArgumentException("Admob Interestitial need an Activity as a container")

                (ad as InterstitialAdHandle?)?.let {
                    // The content callback is set on the handle before show runs.
                    it.setContentCallback(
                        InterstitialContentHandler(
                            this,
                            6
                        )
                    )

                    (ad as InterstitialAdHandle?)?.show(container)
                }
            }
            1 -> {
                if (container !is Activity)
                    throw IllegalArgumentException("Admob reward ad requires a BannerAdDisplay container")

                (ad as nc?)?.let {
                    // The FullScreenCallback is stored in it.c.b before it.b is called with the
                    // Activity and an AdEventRelay wrapping display.
                    val fullScreenCallback = FullScreenCallback(
                        display,
                        this
                    )

                    it.c.b = fullScreenCallback
                    it.b(
                        container,
                        AdEventRelay(
                            display,
                            11
                        )
                    )

                }
            }
            else -> {
                placementId = display

                // When nothing is loaded, show only starts a load, and the caller has to call show
                // again to display the ad.
                if (isLoaded()) {
                    (target as PlacementController?)?.let { controller ->
                        if (!SdkStatus.isStarted()) {
                            controller.onSdkUnavailable(false)
                        } else {
                            val client = controller.client.value as PlacementClient
                            val listener = controller.listener
                            val restricted = client.isRestricted("location")
                            val handler = client.handler
                            if (restricted) {
                                // Show failures post PlacementResultTask code 1 for a restricted
                                // placement and code 2 for a client that is not ready; only the
                                // restricted case is tracked.
                                handler.post(PlacementResultTask(listener, controller, 1))
                                client.track(ShowStatus.FINISH_FAILURE, FailureReason.RESTRICTED, "location")
                            } else if (!client.isReady()) {
                                handler.post(PlacementResultTask(listener, controller, 2))
                            } else {
                                client.show(controller, listener)
                            }
                        }
                    }
                } else {
                    load()
                }
            }
        }
    }
}
