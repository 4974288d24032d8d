/*
 * Receives load results for AppOpenAdManager: success stores the ad and its load time, which
 * starts its validity window, while failure is only logged.
 */
package app.admob

import adcore.LoadFailure
import adload.AdLoadListener
import com.google.android.gms.internal.ads.r5_2
import java.util.Date
import util.Logger

class AppOpenLoadCallback(val manager: AppOpenAdManager) :
    AdLoadListener() {
    override fun onFailed(error: LoadFailure) {
        Logger.log("Admob open app error ${error.message as String?}")
    }

    override fun onLoaded(ad: Any?) {
        val ad = ad as r5_2
        manager.appOpenAd = ad
        manager.loadTime = Date().time
    }
}
