// Stand-in for ExoPlayer's Assertions.checkArgument.
package parsing

object ArgChecks {
    @JvmStatic fun checkArgument(message: String, valid: Boolean) = require(valid) { message }
}
