// Stand-ins for Glide's renamed animated image decoder and resource drawable decoder.
package animated

class AnimatedImageDecoder(val delegate: Any?, val kind: Int)

class ResourceDrawableDecoder(val context: android.content.Context)
