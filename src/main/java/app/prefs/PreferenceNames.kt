package app.prefs

import android.content.Context

object PreferenceNames {
    @JvmStatic
    fun getPreferencesName(context: Context): String = context.packageName + "_preferences"
}
