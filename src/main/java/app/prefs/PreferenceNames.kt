/*
 * Names and opens the app's default SharedPreferences file, the package name plus "_preferences",
 * in private mode.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences

object PreferenceNames {
    @JvmStatic
    fun getPreferencesName(context: Context): String = context.packageName + "_preferences"

    @JvmStatic
    fun getPreferences(context: Context): SharedPreferences = context.getSharedPreferences(getPreferencesName(context), Context.MODE_PRIVATE)
}
