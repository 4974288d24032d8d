// Stand-in for ExoPlayer's CryptoInfo pattern holder: a fresh MediaCodec pattern.
package crypto

import android.media.MediaCodec

object PatternFactory {
    @JvmStatic fun create() = MediaCodec.CryptoInfo.Pattern(0, 0)
}
