// Stand-in for the ads SDK's error logger.
package app.log

object ErrorLog {
    @JvmStatic fun error(message: String, error: Throwable) = android.util.Log.e("Ads", message, error)
}
