/*
 * Links a load started from AdmobAd.preload to its ResultCallback: failure passes the error
 * message, and success passes null through onRewardedLoaded.
 */
package app.admob

import adcore.LoadFailure
import com.adsource.lib.provider.ResultCallback
import com.google.android.gms.internal.ads.nc
import handlers.RewardedLoadHandler

class RewardedAdLoadCallback(
        admob: AdmobAd,
        val callback: ResultCallback
) : RewardedLoadHandler(admob, 3) {
    override fun onFailed(error: LoadFailure) {
        callback.invoke(error.message as String?)
    }

    override fun onLoaded(ad: Any?) {
        onRewardedLoaded(ad as nc)
    }

    override fun onRewardedLoaded(ad: nc) {
        callback.invoke(null)
    }
}
