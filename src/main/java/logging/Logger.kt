package logging

import android.util.Log

object Logger {
    @JvmStatic fun debug(message: String? = null) { Log.d("Logger", message ?: "") }

    @JvmStatic fun error(message: String? = null) { Log.e("Logger", message ?: "") }
}
