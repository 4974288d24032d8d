package app.tasks

/** The default preferences file name, as app.prefs gives it. */
typealias PreferencesProvider = app.prefs.PreferenceNames
