// Stand-in for ExoPlayer's Util.EMPTY_BYTE_ARRAY.
package media

import com.google.android.exoplayer2.util.Util

object MediaUtil {
    @JvmField val EMPTY_BYTES: ByteArray = Util.EMPTY_BYTE_ARRAY
}
