// Stand-ins for Glide's renamed bitmap-to-bytes transcoder and resource stream loader factory.
package transcode

class BitmapBytesTranscoder(val kind: Int, val flag: Boolean)

class ResourceStreamFactory(val resources: Any?, val kind: Int)
