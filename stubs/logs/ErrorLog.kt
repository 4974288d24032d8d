// Stand-in for the ads SDK's error logger (renamed), handing on to android.util.Log.
package logs

object ErrorLog {
    @JvmStatic fun error(message: String, e: Throwable?) { android.util.Log.e("Ads", message, e) }
}
