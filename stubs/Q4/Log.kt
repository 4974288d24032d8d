// Stand-in for the Google Mobile Ads client logger.
package Q4

import android.util.Log

object i_2 {
    @JvmStatic
    fun k(message: String, e: Throwable?) {
        Log.w("Ads", message, e)
    }
}
