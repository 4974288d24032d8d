package rate

import android.content.Context

/** The rate prompt's counters live in their own preferences file. */
object RatePreferences {
    @JvmStatic
    fun prefsName(context: Context): String = context.packageName + "_rate"
}
