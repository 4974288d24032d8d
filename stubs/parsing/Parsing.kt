// Stand-ins for ExoPlayer's renamed ParsableByteArray (the real class) and Assertions.checkArgument.
package parsing

typealias ParsableBytes = com.google.android.exoplayer2.util.ParsableByteArray

object ArgChecks {
    @JvmStatic fun checkArgument(message: String, valid: Boolean) = require(valid) { message }
}
