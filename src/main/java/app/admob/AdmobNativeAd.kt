/*
 * Loads native ads in batches through one NativeLoader built in init, and show takes them one at a
 * time from the ads queue. load asks only for the shortfall up to config.adCount. It is skipped
 * while the loader is busy or within 3000 ms of the last request. show binds the ad's text, icon,
 * media and rating into a NativeAdView held per layout in the container. It then leaves an
 * AttachListener on the parent, which the next show on that parent runs. destroy releases only the
 * ads still queued.
 */
package app.admob

import adclient.AdListenerAdapter
import adclient.ClientRegistry
import adclient.EmptyLoaderCallbacks
import adclient.FallbackLoaderClient
import adclient.LoaderBuilderClient
import adclient.LoaderBuilderTask
import adclient.RequestData
import adclient.RequestParcels
import adcore.NativeLoader
import adlog.AdLog
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.RemoteException
import android.view.View
import android.widget.ImageView
import com.adsource.lib.AdConfig
import com.adsource.lib.AdEventListener
import com.adsource.lib.AdType
import com.adsource.lib.BaseAd
import com.adsource.lib.NativeAdSettings
import com.adsource.lib.view.NativeAdDisplay
import com.adsource.lib.view.NativeAdSettingsListener
import com.adsource.lib.view.NativeAdViewHolder
import com.code.app.R
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.nativead.AdChoicesView
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.gms.internal.ads.I8_2
import com.google.android.gms.internal.ads.Xa_2
import com.google.android.gms.internal.ads.ca_2
import handlers.NativeAdEventHandler
import listeners.AdEventRelay
import nativead.NativeAdHandle
import app.attach.AttachListener
import java.util.LinkedList

class AdmobNativeAd(val context: Context,
                    val config: AdConfig,
                    val adCallback: NativeAdSettings?) : BaseAd() {

    /**
     * Built once. If building fails, a FallbackLoaderClient over EmptyLoaderCallbacks stands in,
     * so load can still call isLoading and loadAds.
     */
    val adLoader: NativeLoader
    /**
     * Ads waiting to be shown: show polls the head, and isLoaded is true while the queue is
     * non-empty.
     */
    val ads = LinkedList<NativeAdHandle>()
    var destroyed = false
    /**
     * Wall-clock time in ms of the last request sent. It is updated only when load gets past all
     * its checks.
     */
    var lastLoadTime = 0L

    init {
        val placementId = config.placementId!!
        val factory = ClientRegistry.instance.factory
        val builder = LoaderBuilderTask(factory, context, placementId, ca_2()).execute(context, false) as LoaderBuilderClient
        val nativeListener = AdEventRelay(this, 10)
        // Each listener is registered in its own try. A RemoteException on one is logged, and the
        // other registration and the build still run.
        try {
            builder.setNativeAdListener(I8_2(nativeListener, 1))
        } catch (e: RemoteException) {
            AdLog.warn("Failed to add google native ad listener", e)
        }

        val adListener = NativeAdEventHandler(this, 3)
        try {
            builder.setAdListener(AdListenerAdapter(adListener))
        } catch (e: RemoteException) {
            AdLog.warn("Failed to set AdListener.", e)
        }

        adLoader = try {
            NativeLoader(context, builder.build())
        } catch (e: RemoteException) {
            AdLog.error("Failed to build AdLoader.", e)
            NativeLoader(context, FallbackLoaderClient(EmptyLoaderCallbacks()))
        }
    }

    /**
     * a.k() is called on each queued ad; a RemoteException is logged and the loop goes on.
     * Clearing the queue makes isLoaded return false afterwards.
     */
    override fun destroy() {
        destroyed = true
        for (nativeAd in ads) {
            val ad = nativeAd as Xa_2
            try {
                ad.a.k()
            } catch (e: RemoteException) {
                AdLog.error("", e)
            }
        }
        ads.clear()
    }

    override fun configuration(): AdConfig {
        return config
    }

    override fun isLoaded(): Boolean {
        return ads.size > 0
    }

    override fun load() {
        val loader = adLoader
        val client = loader.client
        val loading = try {
            // If the check itself fails, loading is taken as false and the remaining checks
            // decide.
            client.isLoading()
        } catch (e: RemoteException) {
            AdLog.warn("Failed to check if ad is loading.", e)
            false
        }
        if (loading) {
            return
        }
        // Only the shortfall is requested: adCount 5 with 2 queued asks for 3. A full or overfull
        // queue gives 0 or less and returns.
        val adLength = config.adCount - ads.size
        // Calls made within 3000 ms of the last sent request are dropped, not deferred. For
        // example, at 2500 ms nothing is requested and lastLoadTime keeps its old value.
        if (System.currentTimeMillis() - lastLoadTime < 3000 || adLength <= 0) {
            return
        }
        lastLoadTime = System.currentTimeMillis()
        val builder = AdRequest.Builder()
        val requestData = RequestData(builder.a)
        try {
            client.loadAds(RequestParcels.create(loader.context, requestData), adLength)
        } catch (e: RemoteException) {
            AdLog.error("Failed to load ads.", e)
        }
    }

    override fun show(container: Any, display: AdEventListener?, map: Map<*, *>?) {
        if (container !is NativeAdDisplay) {
            throw IllegalArgumentException("Native ad requires a NativeAdDisplay container")
        }
        // The settings listener is added to the shared list only when an equal one is not already
        // in it.
        adCallback?.let {
            container.settings = it
            val settingsListener = NativeAdSettingsListener(container)
            container.settingsListener = settingsListener
            val listeners = it.listeners
            if (!listeners.contains(settingsListener)) {
                listeners.add(settingsListener)
            }
        }
        val parent = container.adContainer
        val expanded = container.expanded
        // the layout depends on the ad type and, for other types, on the display size
        val layoutId = when (config.type.ordinal) {
            2 -> R.layout.native_ad_banner
            4 -> R.layout.native_ad_exit
            else -> if (expanded) R.layout.native_ad_large else R.layout.native_ad_medium
        }
        try {
            // Failures while clearing the parent are ignored, and the holder is still added.
            parent.removeAllViews()
        } catch (e: Throwable) {
        }
        val holders = container.holders
        // Holders are cached per layout id in the container, so each layout is inflated once per
        // container and reused on later shows.
        var holder = holders.get(layoutId, null) as NativeAdViewHolder?
        if (holder == null) {
            val view = container.inflater.inflate(layoutId, parent, false)
            view.tag = layoutId
            holder = NativeAdViewHolder(view, container.style)
            holders.put(layoutId, holder)
        }
        parent.addView(holder.root)
        container.holder = holder

        val ad = ads.poll()
        // A reload is requested right after the last ad is taken, and also when the queue was
        // already empty, though load's throttle may still drop it. NativeExit never reloads from
        // here.
        if (ads.size == 0 && config.type != AdType.NativeExit) {
            load()
        }
        if (ad == null) { // There is no ad on the list
            // The layout stays attached, and the container is told that no ad was shown.
            container.onAdResult(false)
            return
        }
        val adView = container.holder?.adView as NativeAdView
        if (container.holder?.mediaView != null) {
            adView.setMediaView(container.holder?.mediaView as MediaView)
        }
        // Each asset is bound only when the holder has that view. A RemoteException while reading
        // its text is logged and leaves the text null.
        container.holder?.headlineView?.let { headline ->
            val text = try {
                (ad as Xa_2).a.zzq()
            } catch (e: RemoteException) {
                AdLog.error("", e)
                null
            }
            headline.text = text
            adView.setHeadlineView(headline)
        }
        container.holder?.bodyView?.let { body ->
            val text = try {
                (ad as Xa_2).a.e()
            } catch (e: RemoteException) {
                AdLog.error("", e)
                null
            }
            body.text = text
            adView.setBodyView(body)
        }
        container.holder?.iconView?.let { icon ->
            val image = (ad as Xa_2).c
            // Without an image, the icon view is hidden and not registered. With an image but no
            // drawable, it is shown and registered while its current drawable is left unchanged.
            if (image != null) {
                icon.visibility = View.VISIBLE
                val drawable = image.d as Drawable?
                if (drawable != null) {
                    (container.holder?.iconView as? ImageView)?.setImageDrawable(drawable)
                }
                adView.setIconView(icon)
            } else {
                icon.visibility = View.GONE
            }
        }
        container.holder?.callToActionView?.let { callToAction ->
            val text = try {
                (ad as Xa_2).a.g()
            } catch (e: RemoteException) {
                AdLog.error("", e)
                null
            }
            callToAction.text = text
            adView.setCallToActionView(callToAction)
        }
        container.holder?.adChoicesView?.let {
            adView.setAdChoicesView(it as AdChoicesView)
        }
        // Precedence: store and price together give the store-price string, store alone is used as
        // is, and price alone uses the price string. With neither, the text comes from a.d().
        container.holder?.ratingView?.let { rating ->
            var text: String? = null
            val store = ad.store()
            if (store != null && ad.price() != null) {
                text = context.getString(R.string.native_ad_store_price, ad.store(), ad.price())
            } else if (ad.store() != null) {
                text = ad.store()
            } else if (ad.price() != null) {
                text = context.getString(R.string.native_ad_price, ad.price())
            } else {
                try {
                    text = (ad as Xa_2).a.d()
                } catch (e: RemoteException) {
                    AdLog.error("", e)
                }
            }
            rating.text = text
            adView.setStarRatingView(rating)
        }
        adView.setNativeAd(ad)
        val attachListener = AttachListener(4)
        // This listener holds the ad being shown; that ad has already left the queue, so destroy
        // does not reach it.
        attachListener.target = ad
        // The container's listener from the previous show runs now: it unregisters itself and
        // destroys the ad this one replaces.
        (parent.getTag(R.id.native_ad_view) as AttachListener?)?.onViewDetachedFromWindow(parent)
        // Stored under R.id.native_ad_view so the next show on this parent can find and run it.
        parent.setTag(R.id.native_ad_view, attachListener)
        parent.addOnAttachStateChangeListener(attachListener)
        container.onAdResult(true)
    }
}
