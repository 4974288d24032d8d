// Stand-in for the Chartboost key-value store over shared preferences.
package app.holder

import android.content.SharedPreferences

class PreferencesStore(val preferences: SharedPreferences, val tracker: Any)
