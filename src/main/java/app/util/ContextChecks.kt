/*
 * Checks whether a context or activity can still be used for UI calls.
 */
package app.util

import android.app.Activity
import android.content.Context

object ContextChecks {
    /**
     * Contexts that are not activities always pass; an activity passes only while it is not
     * finishing.
     */
    @JvmStatic
    fun canShowToast(context: Context): Boolean = (context as? Activity)?.isFinishing != true

    /** An activity that is neither finishing nor destroyed. */
    @JvmStatic
    fun isUsable(activity: Activity?): Boolean = activity != null && !activity.isFinishing && !activity.isDestroyed
}
