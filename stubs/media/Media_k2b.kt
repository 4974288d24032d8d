// Stand-ins for ExoPlayer's ParsableByteArray and TimestampAdjuster (the real classes) and Util.EMPTY_BYTE_ARRAY.
package media

import com.google.android.exoplayer2.util.Util

typealias ParsableBytes = com.google.android.exoplayer2.util.ParsableByteArray

typealias TimestampAdjuster = com.google.android.exoplayer2.util.TimestampAdjuster

object MediaUtil {
    @JvmField val EMPTY_BYTES: ByteArray = Util.EMPTY_BYTE_ARRAY
}
