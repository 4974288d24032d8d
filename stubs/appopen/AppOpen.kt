// Stand-in for the maker's ad library app-open pieces (appopen.AppOpenAdManager, AppOpenLifecycleObserver): the ad is a plain placeholder dialog.
package appopen

import android.app.Activity
import android.app.Application
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class AppOpenAdManager(
    @JvmField val application: Application,
    private val adManager: com.adsource.lib.AdManager? = null,
    private val controller: ads.AppOpenAdController? = null
) {
    @JvmField var callback: Any? = null
    @JvmField var currentActivity: Activity? = null

    /** Shows the placeholder ad over the current activity, unless ads are off or this show is to be skipped. */
    fun showIfAvailable() {
        val activity = currentActivity ?: return
        if (controller?.skipNextShow == true) {
            controller.skipNextShow = false
            return
        }
        if (adManager?.adsEnabled == false) return
        com.google.android.gms.internal.ads.FullScreenPlaceholder().showDialog(activity) { (callback as? ads.AppOpenCallback)?.onAdClosed() }
    }
}

class AppOpenLifecycleObserver(val manager: AppOpenAdManager) : DefaultLifecycleObserver {
    override fun onStart(owner: LifecycleOwner) = manager.showIfAvailable()
}
