// Stand-in for the UMP failure callback.
package X3

import android.util.Log

class ErrorCallback(val kind: Int) {
    fun f(error: Throwable) {
        Log.w("Consent", error.message ?: "")
    }
}
