package app.util

import android.app.Activity
import android.content.Context

object ContextChecks {
    @JvmStatic
    fun canShowToast(context: Context): Boolean = (context as? Activity)?.isFinishing != true
}
