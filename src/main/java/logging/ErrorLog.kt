package logging

import android.util.Log

object ErrorLog {
    @JvmStatic
    fun error(message: String, e: Throwable?) {
        Log.e("ErrorLog", message, e)
    }
}
