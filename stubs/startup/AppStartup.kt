// Stand-in for a startup library's entry point (startup.AppStartup): nothing to initialise.
package startup

import android.content.Context

object AppStartup {
    @JvmStatic fun init(context: Context) {}
}
