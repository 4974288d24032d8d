// Stand-ins for Glide's renamed GIF decoders (byte buffer and stream).
package gif

class ByteBufferGifDecoder(val context: Any?, val parsers: Any?, val pool: Any?, val cache: Any?)

class StreamGifDecoder(val parsers: Any?, val decoder: Any?, val pool: Any?)
