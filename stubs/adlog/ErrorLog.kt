// Stand-in for the ads SDK's obfuscated error log (adlog.ErrorLog)
package adlog

object ErrorLog {
    @JvmStatic fun log(message: String?) { android.util.Log.e("Ads", message ?: "") }
}
