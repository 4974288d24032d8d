package logging

import android.util.Log

object LoggerHolder {
    @JvmStatic fun reportHandled() { Log.w("LoggerHolder", "handled") }

    @JvmStatic fun reportFailure() { Log.e("LoggerHolder", "failure") }
}
