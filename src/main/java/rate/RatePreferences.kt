/*
 * Returns the name of the file that PreferenceNames gives as the app's default preferences.
 */
package rate

import android.content.Context

/** The rate prompt's counters live in the app's default preferences, where the rate-now click records KEY_RATE_DONE. */
object RatePreferences {
    @JvmStatic
    fun prefsName(context: Context): String = app.prefs.PreferenceNames.getPreferencesName(context)
}
