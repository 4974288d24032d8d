// Stand-in for appcompat's renamed AppCompatDelegate internals (global night mode, live delegates), handing on to the activity's real delegate.
package app.compat

import androidx.appcompat.app.AppCompatActivity
import androidx.collection.ArraySet
import java.lang.ref.WeakReference

abstract class ThemeDelegate {
    abstract fun setNightMode(mode: Int)

    companion object {
        @JvmField var defaultNightMode = -100
        @JvmField val lock = Any()
        @JvmField val activeDelegates = ArraySet<WeakReference<ThemeDelegate>>()
    }
}

class ThemeDelegateImpl(val activity: AppCompatActivity) : ThemeDelegate() {
    override fun setNightMode(mode: Int) {
        activity.delegate.localNightMode = mode
    }

    /**
     * Both arguments are ignored; the activity's own delegate applies the night mode.
     */
    fun applyNightMode(allowRecreate: Boolean, isLocalNightMode: Boolean): Boolean = activity.delegate.applyDayNight()
}
