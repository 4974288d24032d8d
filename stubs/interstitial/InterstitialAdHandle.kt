// Stand-in for the Google Mobile Ads interstitial ad: loads and shows a plain placeholder.
package interstitial

import adcore.BuiltAdRequest
import adload.AdLoadListener
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.internal.ads.FullScreenPlaceholder

class InterstitialAdHandle : FullScreenPlaceholder() {
    private var contentCallback: Any? = null

    fun setContentCallback(callback: Any?) { contentCallback = callback }
    fun show(activity: Activity) = showDialog(activity)

    companion object {
        @JvmStatic
        fun load(context: Context, id: String, request: BuiltAdRequest, listener: AdLoadListener) {
            // Always reports a placeholder as loaded, with no request and no failure, unlike the
            // Google Mobile Ads load, which fetches an ad and can fail.
            Handler(Looper.getMainLooper()).post { listener.onLoaded(InterstitialAdHandle()) }
        }
    }
}
