/*
 * Registered as application lifecycle callbacks, it reacts only when an activity resumes, and only
 * for kind 1. Every other event and kind does nothing.
 */
package callbacks

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.code.app.mediaplayer.AudioPlayerService

/** Kind 1: resumes the playback service's progress ticks when an activity comes to the front. */
class ActivityCallbacks(val owner: Any, val kind: Int) : Application.ActivityLifecycleCallbacks {
    override fun onActivityResumed(activity: Activity) {
        // Kind 1 requires owner to be an AudioPlayerService; a null player skips the call.
        if (kind == 1) (owner as AudioPlayerService).player?.startProgressUpdates()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
