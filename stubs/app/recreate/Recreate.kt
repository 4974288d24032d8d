// Stand-in for core's renamed ActivityRecreator (reflected activity-thread members, relaunch callbacks).
package app.recreate

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import java.lang.reflect.Field
import java.lang.reflect.Method

object RecreateHelper {
    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    /**
     * All three methods are fixed at null; core's ActivityRecreator looks them up by reflection.
     */
    @JvmField val relaunchMethod: Method? = null
    @JvmField val stopMethod: Method? = null
    @JvmField val legacyStopMethod: Method? = null
    @JvmField val tokenField: Field = Activity::class.java.getDeclaredField("mToken").apply { isAccessible = true }
    @JvmField val threadField: Field = Activity::class.java.getDeclaredField("mMainThread").apply { isAccessible = true }
}

class RecreateCallbacks(val activity: Activity) : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(a: Activity, b: Bundle?) = Unit
    override fun onActivityStarted(a: Activity) = Unit
    override fun onActivityResumed(a: Activity) = Unit
    override fun onActivityPaused(a: Activity) = Unit
    override fun onActivityStopped(a: Activity) = Unit
    override fun onActivitySaveInstanceState(a: Activity, b: Bundle) = Unit
    override fun onActivityDestroyed(a: Activity) = Unit
}
