// Stand-in for obfuscated Google Mobile Ads internals (native, rewarded, app-open ads, network state holders).
package com.google.android.gms.internal.ads

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper
import adcore.BuiltAdRequest
import adload.AdLoadListener
import java.util.concurrent.atomic.AtomicBoolean
import listeners.AdEventRelay
import nativead.NativeAdHandle

/** Remote side of a placeholder native ad: headline, body, call to action, extra text, destroy. */
class NativeAssets(val headline: String, val body: String, val callToAction: String) {
    var destroyed = false
    fun zzq(): String = headline
    fun e(): String = body
    fun g(): String = callToAction
    /**
     * No extra text is ever supplied.
     */
    fun d(): String? = null
    /**
     * Only marks the assets as destroyed and frees nothing.
     */
    fun k() { destroyed = true }
}

class NativeImage(@JvmField val d: Drawable?)

class Xa_2(@JvmField val a: NativeAssets, @JvmField val c: NativeImage? = null) : NativeAdHandle() {
    override fun store(): String? = null
    override fun price(): String? = null
}

class I8_2(val relay: AdEventRelay, val kind: Int) {
    fun onNativeAdLoaded(ad: NativeAdHandle) = relay.onNativeAdLoaded(ad)
}

class ca_2

class Xc {
    @JvmField val o = AtomicBoolean()
}

class k4_2 {
    @JvmField var c: NetworkCapabilities? = null
}

class ul {
    fun V4(error: Any?, requestId: String?) = Unit
    fun Q4(name: String?, requestId: String?, adView: Any?) = Unit

    companion object {
        @JvmStatic
        fun U4(error: G4.j): Any? = error.c
    }
}

class CallbackHolder {
    @JvmField var b: Any? = null
}

/** A full-screen placeholder ad: shows a plain dialog on the given activity. */
open class FullScreenPlaceholder {
    @JvmField val c = CallbackHolder()

    fun showDialog(activity: Activity, onClosed: (() -> Unit)? = null) {
        // Shows a titled dialog only; onClosed runs on any dismissal, whatever caused it.
        Dialog(activity).apply { setTitle("Ad"); setOnDismissListener { onClosed?.invoke() } }.show()
    }
}

class nc : FullScreenPlaceholder() {
    /** Closing the placeholder counts as watched: the reward is reported, then the close (event 1). */
    fun b(activity: Activity, relay: AdEventRelay) = showDialog(activity) {
        relay.onUserEarnedReward(null)
        ((c.b as? app.admob.FullScreenCallback)?.first as? com.adsource.lib.AdEventListener)?.onAdEvent(1, null)
    }

    companion object {
        @JvmStatic
        fun a(context: Context, id: String, request: BuiltAdRequest, listener: AdLoadListener) {
            // Loading always succeeds: a new placeholder is posted to the main thread, with no
            // network request and no failure path.
            Handler(Looper.getMainLooper()).post { listener.onLoaded(nc()) }
        }
    }
}

class r5_2 : FullScreenPlaceholder() {
    @JvmField val b = CallbackHolder()
    fun b(activity: Activity) = showDialog(activity)

    companion object {
        @JvmStatic
        fun a(context: Context, id: String, request: BuiltAdRequest, listener: AdLoadListener) {
            Handler(Looper.getMainLooper()).post { listener.onLoaded(r5_2()) }
        }
    }
}
