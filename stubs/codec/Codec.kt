// Stand-in for ExoPlayer's MediaCodecAdapter, its factory and configuration (renamed); no codec runs.
package codec

import com.google.android.exoplayer2.Format

interface CodecAdapter

interface CodecAdapterFactory {
    fun createAdapter(configuration: CodecConfiguration): CodecAdapter
}

class CodecConfiguration(@JvmField val format: Format)
