// Stand-ins for Glide's renamed bitmap decoders, encoder and image header parsers (registry roles).
package bitmap

import decode.ResourceDecoder

class BitmapDecoders(val a: Any?, val b: Any?, val c: Any? = null) : ResourceDecoder

class BitmapDownsampler(val parsers: Any?, val metrics: Any?, val pool: Any?, val cache: Any?)

class BitmapEncoder(val cache: Any?)

class DefaultHeaderParser

class DownsamplerDecoder(val downsampler: Any?, val kind: Int) : ResourceDecoder

class ExifHeaderParser

class FrameBitmapDecoder(val pool: Any?)

class ImageDecoderBitmapDecoder(val kind: Int) : ResourceDecoder

class MainFragment(val pool: Any?, val initializer: Any?) : ResourceDecoder

class UnitDecoder(val kind: Int)
