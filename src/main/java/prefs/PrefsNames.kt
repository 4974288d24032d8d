package prefs

import android.content.Context

/** Names of the app's shared preference files. */
object PrefsNames {
    /** The file PreferenceManager.getDefaultSharedPreferences uses. */
    @JvmStatic
    fun getDefaultName(context: Context) = app.prefs.PreferenceNames.getPreferencesName(context)
}
