// Stand-in for Glide's ResourceEncoder (renamed): an encoder that also names its encode strategy.
package encoding

interface ResourceEncoder : FileEncoder {
    fun getEncodeStrategy(options: EncodeOptions): Int
}
