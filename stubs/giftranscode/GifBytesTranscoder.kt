// Stand-in for Glide's renamed GIF-to-bytes transcoder.
package giftranscode

class GifBytesTranscoder(val kind: Int)
