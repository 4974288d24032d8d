// Stand-in for Play services' PlatformVersion checks.
package app.platform

import android.os.Build

object PlatformChecks {
    @JvmStatic
    fun isAtLeastO(): Boolean = Build.VERSION.SDK_INT >= 26
}
