// Stand-in for ExoPlayer's asynchronous MediaCodec adapter factory; no codec runs.
package asynccodec

import codec.CodecAdapter
import codec.CodecAdapterFactory
import codec.CodecConfiguration

class AsyncCodecAdapterFactory(@JvmField val trackType: Int) : CodecAdapterFactory {
    /**
     * Returns an empty adapter, where ExoPlayer's factory creates and configures a real
     * MediaCodec.
     */
    override fun createAdapter(configuration: CodecConfiguration): CodecAdapter = object : CodecAdapter {}
}
