/*
 * Wraps a context so that its resources use the stored language tag, and makes that locale the
 * process default too.
 */
package locale

import android.content.Context
import android.content.res.Configuration
import app.profile.dispatch.LocaleStore
import java.util.Locale

/** Applies the language chosen in settings (LocaleStore) to a context; none chosen keeps the system's. */
object LocaleHelper {
    @JvmStatic
    fun addLocaleToLanguageSelector(context: Context): Context {
        val tag = LocaleStore.getLocaleTag(context)
        // An empty tag leaves both the context and the default locale untouched.
        if (tag.isEmpty()) return context
        val locale = Locale.forLanguageTag(tag)
        Locale.setDefault(locale)
        val config = Configuration(context.resources.configuration)
        config.setLocale(locale)
        return context.createConfigurationContext(config)
    }
}
