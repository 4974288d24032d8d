// Stand-in for the Google Mobile Ads client log.
package adlog

import android.util.Log

object AdLog {
    @JvmStatic
    fun warn(message: String, e: Throwable?) { Log.w("Ads", message, e) }

    @JvmStatic
    fun error(message: String, e: Throwable?) { Log.e("Ads", message, e) }
}
