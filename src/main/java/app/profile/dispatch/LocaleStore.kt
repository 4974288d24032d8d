/*
 * Reads the language preference from the default preferences file, and a missing or null value
 * yields an empty tag.
 */
package app.profile.dispatch

import android.content.Context

/** The language tag chosen in settings (preference "language"; empty = the system's language). */
object LocaleStore {
    @JvmStatic
    fun getLocaleTag(context: Context): String =
        app.prefs.PreferenceNames.getPreferences(context).getString("language", "") ?: ""
}
