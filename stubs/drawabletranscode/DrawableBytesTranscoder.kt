// Stand-in for Glide's renamed drawable-to-bytes transcoder.
package drawabletranscode

class DrawableBytesTranscoder(val pool: Any?, val bitmapTranscoder: Any?, val gifTranscoder: Any?, val kind: Int)
