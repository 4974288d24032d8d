// Stand-in for the maker's ad library app-open pieces (appopen.AppOpenAdManager, AppOpenLifecycleObserver): the ad "shows" nothing until an ad network is ready.
package appopen

import android.app.Activity
import android.app.Application
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class AppOpenAdManager(@JvmField val application: Application) {
    @JvmField var callback: Any? = null
    @JvmField var currentActivity: Activity? = null
    @JvmField var showCount = 0

    /** Shows the app-open ad over the current activity when one is loaded; none loads here. */
    fun showIfAvailable() {
        if (currentActivity != null) showCount++
    }
}

class AppOpenLifecycleObserver(val manager: AppOpenAdManager) : DefaultLifecycleObserver {
    override fun onStart(owner: LifecycleOwner) = manager.showIfAvailable()
}
