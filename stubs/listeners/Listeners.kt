// Stand-in for Google Mobile Ads / Chartboost adapter relays (ad events to the adapter, banner detach listener).
package listeners

import android.view.View
import app.admob.AdmobNativeAd
import nativead.NativeAdHandle

class AdEventRelay(val target: Any?, val kind: Int) {
    /** Kind 11: the rewarded ad's reward, reported to the display as event 2 with its amount. */
    fun onUserEarnedReward(amount: Any?) = (target as? com.adsource.lib.AdEventListener)?.onAdEvent(2, amount)

    fun onNativeAdLoaded(ad: NativeAdHandle) {
        val owner = target as AdmobNativeAd
        if (!owner.destroyed) owner.ads.add(ad)
    }
}

class AttachStateListener(val kind: Int) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) = Unit
    override fun onViewDetachedFromWindow(v: View) = Unit
}
