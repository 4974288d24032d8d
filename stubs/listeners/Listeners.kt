// Stand-in for Google Mobile Ads / Chartboost adapter relays (ad events to the adapter, banner detach listener).
package listeners

import android.view.View
import app.admob.AdmobNativeAd
import nativead.NativeAdHandle

class AdEventRelay(val target: Any?, val kind: Int) {
    fun onNativeAdLoaded(ad: NativeAdHandle) {
        val owner = target as AdmobNativeAd
        if (!owner.destroyed) owner.ads.add(ad)
    }
}

class AttachStateListener(val kind: Int) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) = Unit
    override fun onViewDetachedFromWindow(v: View) = Unit
}
