// Stand-in for the ad library's activity tracker (lifecycle.ActivityLifecycleHandler; kind 3 keeps the app-open manager's current activity).
package lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import appopen.AppOpenAdManager

class ActivityLifecycleHandler(val manager: AppOpenAdManager, val kind: Int) : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) { manager.currentActivity = activity }
    override fun onActivityResumed(activity: Activity) { manager.currentActivity = activity }
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) { if (manager.currentActivity === activity) manager.currentActivity = null }
}
