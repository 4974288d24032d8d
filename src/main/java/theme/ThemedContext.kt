package theme

import android.content.Context
import androidx.appcompat.view.ContextThemeWrapper

/** A context with a theme of its own on top of the given one. */
class ThemedContext(base: Context?, themeRes: Int) : ContextThemeWrapper(base, themeRes)
