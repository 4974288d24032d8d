// Stand-in for the Google Mobile Ads adapter's load and content handlers.
package handlers

import adcore.LoadFailure
import adload.AdLoadListener
import app.admob.AdmobAd
import com.google.android.gms.internal.ads.nc

class InterstitialLoadHandler(val admob: AdmobAd, val kind: Int) : AdLoadListener() {
    override fun onFailed(error: LoadFailure) = Unit
    override fun onLoaded(ad: Any?) { admob.ad = ad }
}

open class RewardedLoadHandler(val admob: AdmobAd, val kind: Int) : AdLoadListener() {
    override fun onFailed(error: LoadFailure) = Unit
    override fun onLoaded(ad: Any?) = onRewardedLoaded(ad as nc)
    open fun onRewardedLoaded(ad: nc) { admob.ad = ad }
}

class InterstitialContentHandler(val admob: AdmobAd, val kind: Int)

class NativeAdEventHandler(val admob: Any, val kind: Int)
