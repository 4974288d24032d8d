// Stand-in for ExoPlayer's Assertions and Log (renamed).
package util

object Checks {
    @JvmStatic fun checkArgument(expression: Boolean) = require(expression)
    @JvmStatic fun logError(tag: String, error: Throwable, message: String) { android.util.Log.e(tag, message, error) }
}
